package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How an upload request went on the wire: HTTP status, the storage service's request id, the
 * host it went to, how long it took and the error text, if any.
 */
public class ResponseInfo implements Parcelable {

    public int statusCode;
    public String reqId;
    public String host;
    public long duration;
    public String error;

    public ResponseInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other garbles every field after the change.
     */
    protected ResponseInfo(Parcel in) {
        this.statusCode = in.readInt();
        this.reqId = in.readString();
        this.host = in.readString();
        this.duration = in.readLong();
        this.error = in.readString();
    }

    public boolean isOK() {
        // Both conditions are needed: a 200 that carries an error text counts as failed.
        return statusCode == 200 && error == null;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(reqId);
        dest.writeString(host);
        dest.writeLong(duration);
        dest.writeString(error);
    }

    /**
     * Parcelable needs this to rebuild instances from a parcel.
     */
    public static final Creator<ResponseInfo> CREATOR = new Creator<ResponseInfo>() {
        @Override
        public ResponseInfo createFromParcel(Parcel source) {
            return new ResponseInfo(source);
        }

        @Override
        public ResponseInfo[] newArray(int size) {
            return new ResponseInfo[size];
        }
    };
}
