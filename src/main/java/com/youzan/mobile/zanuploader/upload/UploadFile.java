/*
 * Describes one file to upload and can travel in Intents as a Parcelable. Builder turns a path or
 * URI string into a local path, with overwrite false and an empty remote path by default; fromPath
 * and fromPaths wrap it. getSize reads the local file's length. Equality and hashCode use only
 * name, path and key.
 */
package com.youzan.mobile.zanuploader.upload;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFile implements Parcelable {

    private String uri;

    private String name;

    /**
     * 文件路径.
     */
    private String path;

    private String key;

    private String mimeType;
    private String remotePath;
    private boolean overwrite;

    /**
     * Builds one UploadFile per path, in list order. An empty list gives an empty result, and a
     * null list throws NullPointerException.
     */
    public static ArrayList<UploadFile> fromPaths(List<String> paths) {
        ArrayList<UploadFile> files = new ArrayList<>();
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            files.add(fromPath(paths.get(i)));
        }
        return files;
    }

    public static UploadFile fromPath(String path) {
        return new Builder(path).build();
    }

    public UploadFile(Builder builder) {
        uri = builder.uri;
        name = builder.mimeType;
        path = builder.path;
        key = builder.remotePath;
        overwrite = builder.overwrite;
    }

    /**
     * Calling build on this builder reproduces uri, name, path, key and overwrite, because the
     * copying Builder reads name and key back into the builder fields the constructor takes them
     * from.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public File getFile() {
        return StringUtils.isEmpty(remotePath) ? null : new File(remotePath);
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * Returns 0 when the path is empty or the file does not exist, so a missing file adds nothing
     * to a job's total size.
     */
    long getSize() {
        long fileSize = 0L;
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.remotePath);
        dest.writeString(this.key);
        dest.writeByte(this.overwrite ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel writes them. mimeType is not parceled and reads back
     * as null.
     */
    protected UploadFile(Parcel in) {
        this.uri = in.readString();
        this.name = in.readString();
        this.path = in.readString();
        this.remotePath = in.readString();
        this.key = in.readString();
        this.overwrite = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            return new UploadFile(source);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UploadFile that = (UploadFile) o;

        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (path != null ? !path.equals(that.path) : that.path != null) {
            return false;
        }
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal objects hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    public static class Builder {
        /**
         * Defaults for the public constructor: an empty uri and the generic binary MIME type.
         */
        private String uri = "";
        private String mimeType = "application/octet-stream";
        private String path;
        private String remotePath;
        private boolean overwrite;

        public Builder(String initUriOrPath) {
            Uri parse = Uri.parse(initUriOrPath);
            if (!StringUtils.isEmpty(parse.getPath())) {
                this.path = parse.getPath();
            } else if (initUriOrPath.startsWith("file:///")) {
                String file = "file:///";
                this.path = initUriOrPath.replace(file, "");
            } else {
                this.path = initUriOrPath;
            }

            this.overwrite = false;
            this.remotePath = "";
        }

        private Builder(UploadFile file) {
            this.uri = file.uri;
            this.mimeType = file.name;
            this.path = file.path;
            this.overwrite = file.overwrite;
            this.remotePath = file.key;
        }

        public Builder setOverwrite(boolean isOverwrite) {
            this.overwrite = isOverwrite;
            return this;
        }

        public UploadFile build() {
            return new UploadFile(this);
        }

    }
}
