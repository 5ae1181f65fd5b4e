/*
 * Collects ZanLog's day files into a zip in the cache folder, then passes the zip and the user id
 * to the configured uploader and relays its result. The Builder fixes the uploader and an optional
 * user id, and build refuses to proceed without an uploader. upload is lazy: nothing is packed
 * until something subscribes.
 */
package com.youzan.mobile.zanlog.upload;

import android.content.Context;

import com.youzan.mobile.zanlog.ZanLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Packs the files that {@link ZanLog} has written into one zip in the cache folder and hands it
 * to the uploader; the zip is deleted once the upload has ended either way.
 * {@code LogUploadManager.with(ctx).setUploader(u).setUserId(id).build().upload()}.
 */
public class LogUploadManager {

    private final Context context;
    private final LogUploader uploader;
    private final String userId;

    private LogUploadManager(Builder builder) {
        this.context = builder.context;
        this.uploader = builder.uploader;
        this.userId = builder.userId;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * The zip is deleted once the uploader's stream completes or fails.
     */
    public Observable<Boolean> upload() {
        // pack runs on the I/O scheduler, and its IOException, such as having no log files,
        // arrives as the stream's error.
        return Observable.fromCallable(this::pack)
                .subscribeOn(Schedulers.io())
                .flatMap(zip -> uploader.upload(zip, userId).doOnTerminate(zip::delete));
    }

    File pack() throws IOException {
        File[] logs = ZanLog.getLogFiles();
        if (logs.length == 0) {
            throw new IOException("no log files");
        }
        // userId "42" gives log_42_<millis>.zip and a null id gives log_<millis>.zip; the time
        // keeps successive zips apart.
        String name = "log_" + (userId == null ? "" : userId + "_") + System.currentTimeMillis() + ".zip";
        File zip = new File(context.getCacheDir(), name);
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File log : logs) {
                // Each day file becomes one entry under its bare name, copied through the shared 8
                // KB buffer.
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    public static class Builder {
        private final Context context;
        private LogUploader uploader;
        private String userId;

        Builder(Context context) {
            // Keeps the application context where there is one, so that the manager does not hold
            // on to an activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setUploader(LogUploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LogUploadManager build() {
            // A missing uploader fails here rather than at upload time; userId may stay null.
            if (uploader == null) {
                throw new IllegalStateException("no uploader");
            }
            return new LogUploadManager(this);
        }
    }
}
