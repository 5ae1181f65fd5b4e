/*
 * Carries one case entry that Gson fills from JSON by serialized name, with a nested picture type
 * for its picList. Both types are Parcelable and Serializable. The pictures are written into the
 * entry's own parcel as a typed list, so one stream holds both. Their order is set by the two
 * writeToParcel methods and followed by the two Parcel constructors.
 */
package com.youzan.meiye.goodsapi.model.rebuild.techcase;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class TechCaseBaseEntity implements Parcelable, Serializable {

    @SerializedName("deptId")
    public Long deptId;

    @SerializedName("yzUid")
    public Long yzUid;

    @SerializedName("opusTitle")
    public String opusTitle;

    @SerializedName("remark")
    public String remark;

    @SerializedName("picList")
    public List<TechCasePicEntity> picList;

    @SerializedName("opusType")
    public int opusType;

    /**
     * True only for opusType 1. A default-constructed entry has opusType 0, so it returns false
     * until a value is set or parsed.
     */
    public boolean isPicType() {
        return opusType == 1;
    }

    public TechCaseBaseEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format, and the Parcel constructor must read the same six values in
     * the same order. writeValue lets a null Long id survive the round trip, and a null picList is
     * read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.deptId);
        dest.writeValue(this.yzUid);
        dest.writeString(this.opusTitle);
        dest.writeString(this.remark);
        dest.writeTypedList(this.picList);
        dest.writeInt(this.opusType);
    }

    protected TechCaseBaseEntity(Parcel in) {
        this.deptId = (Long) in.readValue(Long.class.getClassLoader());
        this.yzUid = (Long) in.readValue(Long.class.getClassLoader());
        this.opusTitle = in.readString();
        this.remark = in.readString();
        this.picList = in.createTypedArrayList(TechCasePicEntity.CREATOR);
        this.opusType = in.readInt();
    }

    /**
     * Android finds this public static field by name to unmarshal the type; both overrides only
     * forward to the helper beside them.
     */
    public static final Creator<TechCaseBaseEntity> CREATOR = new Creator<TechCaseBaseEntity>() {
        public TechCaseBaseEntity parseEntity(Parcel source) {return new TechCaseBaseEntity(source);}
        @Override public TechCaseBaseEntity createFromParcel(Parcel source) {return parseEntity(source);}
        public TechCaseBaseEntity[] allocateArray(int size) {return new TechCaseBaseEntity[size];}
        @Override public TechCaseBaseEntity[] newArray(int size) {return allocateArray(size);}
    };


    @Keep
    public static class TechCasePicEntity implements Parcelable, Serializable {

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("mediaId")
        public String mediaId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.mediaId);
        }

        public TechCasePicEntity(String url) {this.url = url;}

        /**
         * Appends a fixed suffix with no checks: url "a/b" gives "a/b!200x200.jpg", and a null url
         * gives "null!200x200.jpg".
         */
        public String getSmallImageUrl() {
            return url + "!200x200.jpg";
        }

        public TechCasePicEntity(String url, String mediaId) {
            this.url = url;
            this.mediaId = mediaId;
        }

        public TechCasePicEntity() {
        }

        /**
         * Reads the fields in the order writeToParcel wrote them; width and height stay 0 for a
         * picture built from only a url.
         */
        protected TechCasePicEntity(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.mediaId = in.readString();
        }

        public static final Creator<TechCasePicEntity> CREATOR = new Creator<TechCasePicEntity>() {
            public TechCasePicEntity parseEntity(Parcel source) {return new TechCasePicEntity(source);}
            @Override public TechCasePicEntity createFromParcel(Parcel source) {return parseEntity(source);}
            public TechCasePicEntity[] allocateArray(int size) {return new TechCasePicEntity[size];}
            @Override public TechCasePicEntity[] newArray(int size) {return allocateArray(size);}
        };
    }


}
