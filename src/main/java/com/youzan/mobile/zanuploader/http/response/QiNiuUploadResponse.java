/*
 * Upload reply that Gson fills from the data key and that can travel between Android components as
 * a Parcelable. The code, error, message, uploadFile, responseInfo and extra fields are not
 * declared here, so they come from BaseResponse; writeToParcel and the Parcel constructor handle
 * them alongside data.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.zanuploader.upload.ResponseInfo;
import com.youzan.mobile.zanuploader.upload.UploadFile;

public class QiNiuUploadResponse extends BaseResponse implements Parcelable {

    @SerializedName("data")
    public QiniuResponse data;

    /**
     * Wraps already known data without a network call, marking it with code 2, message "cache" and
     * no error.
     */
    public static QiNiuUploadResponse fromData(QiniuResponse data) {
        QiNiuUploadResponse qiNiuUploadResponse = new QiNiuUploadResponse();
        qiNiuUploadResponse.code = 2;
        qiNiuUploadResponse.message = "cache";
        qiNiuUploadResponse.error = null;
        qiNiuUploadResponse.data = data;
        return qiNiuUploadResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is code, error, message, uploadFile, responseInfo, data, extra; the Parcel
     * constructor reads in this same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.error);
        dest.writeString(this.message);
        dest.writeParcelable(this.uploadFile, flags);
        dest.writeParcelable(this.responseInfo, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.extra);
    }

    public QiNiuUploadResponse() {
    }

    protected QiNiuUploadResponse(Parcel in) {
        this.code = in.readInt();
        this.error = in.readString();
        this.message = in.readString();
        // Nested Parcelables are read with their own class loaders.
        this.uploadFile = in.readParcelable(UploadFile.class.getClassLoader());
        this.responseInfo = in.readParcelable(ResponseInfo.class.getClassLoader());
        this.data = in.readParcelable(QiniuResponse.class.getClassLoader());
        this.extra = in.readString();
    }

    public static final Parcelable.Creator<QiNiuUploadResponse> CREATOR = new Parcelable.Creator<QiNiuUploadResponse>() {
        @Override
        public QiNiuUploadResponse createFromParcel(Parcel source) {
            return new QiNiuUploadResponse(source);
        }

        @Override
        public QiNiuUploadResponse[] newArray(int size) {
            return new QiNiuUploadResponse[size];
        }
    };
}
