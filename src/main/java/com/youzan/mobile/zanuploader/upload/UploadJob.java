/*
 * Describes a batch upload job: its files, bucket, category, retry and start settings, and a
 * random UUID id set at construction. Callers configure a Builder and call build. The constructor
 * copies the settings, turns compression off when no tag is given, and rebuilds any file whose
 * path is in the tag list with overwrite off. The job is Parcelable so QiniuUploadService can
 * receive it in an Intent extra.
 */
package com.youzan.mobile.zanuploader.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class UploadJob implements Parcelable {

    private String id;

    private boolean autoStart;

    private boolean useWifiOnly;

    private boolean retryable;

    private boolean compressed;

    private int retryCount;

    private int priority;

    private String bucket;

    private String category;

    private String callbackUrl;

    private String tag;

    private String extra;

    /**
     * 文件列表
     */
    private ArrayList<UploadFile> files;

    private ArrayList<String> tagList;

    public UploadJob(Builder builder) {
        // A new id for each construction, so two builds from one Builder get different ids. The
        // Parcel constructor restores the stored id instead.
        id = UUID.randomUUID().toString();

        autoStart = builder.autoStart;
        useWifiOnly = builder.useWifiOnly;
        retryable = builder.retryable;
        bucket = builder.bucket;
        priority = builder.priority;
        retryCount = builder.retryCount;
        // The job holds the Builder's own list, not a copy, so replacing entries below also
        // changes the Builder's list.
        files = builder.files;
        extra = builder.extra;
        category = builder.category;
        callbackUrl = builder.callbackUrl;

        // Compression stays on only with a non-empty tag. The Builder defaults (compressed true,
        // tag "") end with compressed false and tag "". When compressed starts false, tag stays
        // null.
        if (builder.compressed) {
            compressed = true;
            if (!StringUtils.isEmpty(builder.tag)) {
                tag = builder.tag;
            } else {
                tag = "";
                compressed = false;
            }
        } else {
            compressed = false;
        }

        tagList = builder.tagList;
        // A file matches when its parsed path equals a tagList entry exactly; it is replaced by a
        // copy with overwrite false.
        if (!tagList.isEmpty()) {
            // A set makes each path lookup constant-time instead of scanning tagList for every
            // file.
            Set<String> callbackTags = new HashSet<>();
            callbackTags.addAll(tagList);

            int size = files.size();
            for (int i = 0; i < size; i++) {
                String filePath = files.get(i).getPath();
                if (callbackTags.contains(filePath)) {
                    files.set(i, files.get(i).toBuilder().setOverwrite(false).build());
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public ArrayList<UploadFile> getFiles() {
        return files;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Adds each file's local length; missing files count 0. For example, files of 100 and 250
     * bytes plus a missing one give 350.
     */
    long getTotalSize() {
        long totalSize = 0;
        for (UploadFile file : files) {
            totalSize += file.getSize();
        }
        return totalSize;
    }

    public String getCategory() {
        return category;
    }

    public String getBucket() {
        return bucket;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeByte(this.autoStart ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useWifiOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.retryable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.compressed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.priority);
        dest.writeTypedList(this.files);
        dest.writeString(this.extra);
        dest.writeStringList(this.tagList);
        dest.writeString(this.category);
        dest.writeString(this.callbackUrl);
        dest.writeString(this.id);
        dest.writeString(this.bucket);
    }

    /**
     * Unlike the Builder constructor, this keeps the parceled id and does not apply the
     * compression or tagList rules again.
     */
    protected UploadJob(Parcel in) {
        this.tag = in.readString();
        this.autoStart = in.readByte() != 0;
        this.useWifiOnly = in.readByte() != 0;
        this.retryable = in.readByte() != 0;
        this.compressed = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.priority = in.readInt();
        this.files = in.createTypedArrayList(UploadFile.CREATOR);
        this.extra = in.readString();
        this.tagList = in.createStringArrayList();
        this.category = in.readString();
        this.callbackUrl = in.readString();
        this.id = in.readString();
        this.bucket = in.readString();
    }

    public static final Parcelable.Creator<UploadJob> CREATOR = new Parcelable.Creator<UploadJob>() {
        @Override
        public UploadJob createFromParcel(Parcel source) {
            return new UploadJob(source);
        }

        @Override
        public UploadJob[] newArray(int size) {
            return new UploadJob[size];
        }
    };

    /**
     * Defaults: retryable and compressed are true, every string is empty except extra, which is
     * null, and the file and tag lists are empty. Only bucket, autoStart and the paths have
     * setters.
     */
    public static class Builder {
        private boolean autoStart = false;

        private boolean useWifiOnly = false;

        private boolean retryable = true;

        private boolean compressed = true;

        private int retryCount = 0;

        private int priority = 0;

        private String bucket = "";

        private String category = "";

        private String callbackUrl = "";

        private String tag = "";

        private String extra;

        /**
         * 文件路径列表.
         */
        private ArrayList<UploadFile> files = new ArrayList<>();

        private ArrayList<String> tagList = new ArrayList<>();

        public Builder setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder start() {
            autoStart = true;
            return this;
        }

        public Builder stop() {
            autoStart = false;
            return this;
        }

        /**
         * Replaces any earlier file list with one UploadFile per path.
         */
        public Builder setPaths(List<String> paths) {
            files = UploadFile.fromPaths(paths);
            return this;
        }

        public UploadJob build() {
            return new UploadJob(this);
        }

    }
}
