/*
 * Gson model of an uploaded attachment's details, also Parcelable so it can be nested in
 * QiNiuUploadResponse. Each field maps to a snake_case JSON key. Width, height, category_id and
 * source are ints and default to 0 when absent; the rest are strings and stay null. All 21 fields
 * are written and read in declaration order, so a new field must take the same position in
 * writeToParcel and in the Parcel constructor.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QiniuResponse implements Parcelable {
    @SerializedName("attachment_full_url")
    public String attachmentFullUrl;

    @SerializedName("thumb_file")
    public String thumbFile;

    @SerializedName("media_type")
    public String mediaType;

    @SerializedName("attachment_url")
    public String attachmentUrl;

    @SerializedName("attachment_id")
    public String attachmentId;

    @SerializedName("width")
    public int width;

    @SerializedName("bucket")
    public String bucket;

    @SerializedName("thumb_url")
    public String thumbUrl;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("category_id")
    public int categoryId;

    /**
     * Declared as String, so Gson accepts a JSON string, number or boolean here and stores it as
     * text.
     */
    @SerializedName("is_delete")
    public String isDelete;

    @SerializedName("meta")
    public String meta;

    @SerializedName("file_ext")
    public String fileExt;

    @SerializedName("attachment_title")
    public String attachmentTitle;

    @SerializedName("attachment_file")
    public String attachmentFile;

    @SerializedName("height")
    public int height;

    @SerializedName("source")
    public int source;

    /**
     * Also a String, so the size is kept as text rather than as a number.
     */
    @SerializedName("attachment_size")
    public String attachmentSize;

    @SerializedName("media_expire_time")
    public String mediaExpireTime;

    @SerializedName("kdt_id")
    public String kdtId;

    @SerializedName("create_time")
    public String createTime;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nulls in the string fields pass through, since Parcel writes a null String and reads it back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attachmentFullUrl);
        dest.writeString(this.thumbFile);
        dest.writeString(this.mediaType);
        dest.writeString(this.attachmentUrl);
        dest.writeString(this.attachmentId);
        dest.writeInt(this.width);
        dest.writeString(this.bucket);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.mediaId);
        dest.writeInt(this.categoryId);
        dest.writeString(this.isDelete);
        dest.writeString(this.meta);
        dest.writeString(this.fileExt);
        dest.writeString(this.attachmentTitle);
        dest.writeString(this.attachmentFile);
        dest.writeInt(this.height);
        dest.writeInt(this.source);
        dest.writeString(this.attachmentSize);
        dest.writeString(this.mediaExpireTime);
        dest.writeString(this.kdtId);
        dest.writeString(this.createTime);
    }

    public QiniuResponse() {
    }

    /**
     * Must read the same 21 values in the same order as writeToParcel; any mismatch shifts every
     * later field.
     */
    protected QiniuResponse(Parcel in) {
        this.attachmentFullUrl = in.readString();
        this.thumbFile = in.readString();
        this.mediaType = in.readString();
        this.attachmentUrl = in.readString();
        this.attachmentId = in.readString();
        this.width = in.readInt();
        this.bucket = in.readString();
        this.thumbUrl = in.readString();
        this.mediaId = in.readString();
        this.categoryId = in.readInt();
        this.isDelete = in.readString();
        this.meta = in.readString();
        this.fileExt = in.readString();
        this.attachmentTitle = in.readString();
        this.attachmentFile = in.readString();
        this.height = in.readInt();
        this.source = in.readInt();
        this.attachmentSize = in.readString();
        this.mediaExpireTime = in.readString();
        this.kdtId = in.readString();
        this.createTime = in.readString();
    }

    /**
     * Lets Android rebuild instances, including when QiNiuUploadResponse reads its data field with
     * this class's loader.
     */
    public static final Parcelable.Creator<QiniuResponse> CREATOR = new Parcelable.Creator<QiniuResponse>() {
        @Override
        public QiniuResponse createFromParcel(Parcel source) {
            return new QiniuResponse(source);
        }

        @Override
        public QiniuResponse[] newArray(int size) {
            return new QiniuResponse[size];
        }
    };
}
