/*
 * Holds upload progress as a Parcelable: bytes uploaded, total bytes, a timestamp, a file index
 * and a file count. The only constructor reads from a Parcel, so instances come only through
 * CREATOR.
 */
package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadProgressData implements Parcelable {
    private long bytesUploaded;
    private long totalBytes;
    private long timestamp;
    private int fileIndex;
    private int fileCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bytesUploaded);
        dest.writeLong(this.totalBytes);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.fileIndex);
        dest.writeInt(this.fileCount);
    }

    protected UploadProgressData(Parcel in) {
        this.bytesUploaded = in.readLong();
        this.totalBytes = in.readLong();
        this.timestamp = in.readLong();
        this.fileIndex = in.readInt();
        this.fileCount = in.readInt();
    }

    public static final Parcelable.Creator<UploadProgressData> CREATOR = new Parcelable.Creator<UploadProgressData>() {
        @Override
        public UploadProgressData createFromParcel(Parcel source) {
            return new UploadProgressData(source);
        }

        @Override
        public UploadProgressData[] newArray(int size) {
            return new UploadProgressData[size];
        }
    };
}
