/*
 * Carries crop settings between screens as a Parcelable. The four ints are written in one order
 * and read back in that same order, so writeToParcel and the Parcel constructor must change
 * together.
 */
package com.youzan.imagepicker.preview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the preview's "edit" crops a picture (extra "extra_crop_params"): the aspect ratio and the
 * largest size of the result.
 */
public class CropParamsItem implements Parcelable {
    public int aspectRatioX;
    public int aspectRatioY;
    public int maxResultWidth;
    public int maxResultHeight;

    public CropParamsItem(int aspectRatioX, int aspectRatioY, int maxResultWidth, int maxResultHeight) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.maxResultWidth = maxResultWidth;
        this.maxResultHeight = maxResultHeight;
    }

    protected CropParamsItem(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order: X, Y,
        // width, height.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(maxResultWidth);
        dest.writeInt(maxResultHeight);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild items from a Parcel.
     */
    public static final Creator<CropParamsItem> CREATOR = new Creator<CropParamsItem>() {
        @Override
        public CropParamsItem createFromParcel(Parcel in) {
            return new CropParamsItem(in);
        }

        @Override
        public CropParamsItem[] newArray(int size) {
            // Used for arrays of items; every slot starts out null.
            return new CropParamsItem[size];
        }
    };
}
