package com.youzan.mobile.zanuploader.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youzan.mobile.zanuploader.app.ZanUploaderContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;

/**
 * Shrinks an image file to at most maxSize bytes before upload: JPEG quality is lowered step by
 * step (a higher level takes bigger steps), and the picture halved when the lowest quality is not
 * enough. The copy is written to the given folder (else the uploader's cache, else beside the
 * file). A file that is no image, or already small enough, is used as it is.
 * {@code FileCompressor.with(dir).setMaxSize(n).setLevel(3).load(file).asObservable()}.
 */
public final class FileCompressor {

    private static final int MIN_QUALITY = 10;

    private final String outputDir;
    /**
     * Default limit: 256 KB, which is 262144 bytes.
     */
    private long maxSize = 256 * 1024;
    private int level = 1;
    private File source;

    private FileCompressor(String outputDir) {
        this.outputDir = outputDir;
    }

    public static FileCompressor with(String outputDir) {
        return new FileCompressor(outputDir);
    }

    public FileCompressor setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public FileCompressor setLevel(int level) {
        // A level below 1 becomes 1, so the quality step is at least 5.
        this.level = Math.max(1, level);
        return this;
    }

    public FileCompressor load(File file) {
        this.source = file;
        return this;
    }

    public Observable<File> asObservable() {
        // Compression runs on subscription, on the caller's scheduler. An IOException arrives
        // through onError.
        return Observable.fromCallable(this::compress);
    }

    File compress() throws IOException {
        // The size check comes first, so a small file is returned without decoding, even when it
        // is no image.
        if (source.length() <= maxSize) {
            return source;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        // null means the file could not be decoded as an image, so it is uploaded unchanged.
        if (bitmap == null) {
            return source;
        }
        byte[] bytes = encode(bitmap);
        // The time part makes names differ between runs. For example, "a.png" becomes
        // "compressed_<ms>_a.png.jpg".
        File out = new File(outputFolder(), "compressed_" + System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(bytes);
        }
        return out;
    }

    private byte[] encode(Bitmap bitmap) {
        // Level 1 tries 90, 85, … down to 10, which is 17 tries. Level 3 steps by 15: 90, 75, 60,
        // 45, 30, 15.
        int step = 5 * level;
        while (true) {
            for (int quality = 90; quality >= MIN_QUALITY; quality -= step) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
                // A side of 1 pixel returns at once, because halving cannot shrink it further. The
                // bytes may then exceed maxSize.
                if (buffer.size() <= maxSize || bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
                    return buffer.toByteArray();
                }
            }
            // No quality fit, so both sides are halved and the loop starts again at 90. For
            // example, 4000x3000 becomes 2000x1500.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                    Math.max(1, bitmap.getHeight() / 2), true);
        }
    }

    private File outputFolder() {
        File dir = null;
        // An explicit folder takes precedence over the uploader's cache folder.
        if (outputDir != null && !outputDir.isEmpty()) {
            dir = new File(outputDir);
        } else if (ZanUploaderContext.getContext() != null) {
            dir = new File(ZanUploaderContext.getContext().getCacheDir(), "zan_upload_compress");
        }
        // A folder that is missing and cannot be made falls back to the source's own folder.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = source.getParentFile();
        }
        return dir;
    }
}
