/*
 * Holds one goods picture: its id, image URL and pixel size. It is Parcelable. getSmallImageUrl
 * derives a thumbnail address by appending a fixed size suffix to the stored URL. width and height
 * can only be read; they are set from incoming data or from a parcel.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * One picture of a goods item, as the goods endpoints send it in goodsPictureList.
 */
@Keep
public class MeiyeGoodsPicture implements Parcelable {

    private long id;
    private String imageUrl;
    /**
     * width and height have no setters; they are filled from the goods data or read back from a
     * parcel.
     */
    private int width;
    private int height;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The 100x100 thumbnail of the picture, by the image server's size suffix.
     */
    public String getSmallImageUrl() {
        // For example, "a.jpg" becomes "a.jpg!100x100.jpg"; the stored URL itself is not changed.
        return imageUrl + "!100x100.jpg";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written as a long and the size as two ints, in the same order the parcel
        // constructor reads them back.
        dest.writeLong(this.id);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public MeiyeGoodsPicture() {
    }

    protected MeiyeGoodsPicture(Parcel in) {
        this.id = in.readLong();
        this.imageUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Android rebuilds pictures from a parcel through this static CREATOR.
     */
    public static final Creator<MeiyeGoodsPicture> CREATOR = new Creator<MeiyeGoodsPicture>() {
        @Override
        public MeiyeGoodsPicture createFromParcel(Parcel source) {
            return new MeiyeGoodsPicture(source);
        }

        @Override
        public MeiyeGoodsPicture[] newArray(int size) {
            return new MeiyeGoodsPicture[size];
        }
    };
}
