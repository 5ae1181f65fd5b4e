package com.youzan.meiye.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.youzan.meiye.base.AppHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Files on the SD card (saved pictures, downloads) and in the app (assets, cache).
 */
public final class FileUtils {

    /** Where saved pictures go, ending in "/". */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/meiye/images/";

    /** Below this much free space the card counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    private FileUtils() {
    }

    // ---- the SD card ----

    public static boolean hasSdcard() {
        // Only a writable mounted card counts. Read-only media gives false here and true in
        // isSdCardReadOnly.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardMounted() {
        return hasSdcard();
    }

    public static boolean isSdCardAvailable() {
        return hasSdcard();
    }

    public static boolean isSdCardReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /** Less than 10 MB free (or no card to ask). */
    public static boolean isSdcardFull() {
        try {
            // StatFs throws IllegalArgumentException for a path it can't read. That case counts as
            // full.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // 10 MB is 10,485,760 bytes. getAvailableBytes counts only the space apps may use.
            return stat.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public static boolean isSdCardFull() {
        return isSdcardFull();
    }

    // ---- pictures ----

    /** Saves the picture as a PNG under {@link #IMAGE_PATH} and shows it in the gallery; null when it can't be written. */
    public static File saveImageToGallery(Context context, Bitmap bitmap) {
        // The timestamp is to the second, so two saves in the same second write to the same file.
        return saveImage(context, bitmap, new File(IMAGE_PATH), "IMG_" + timestamp());
    }

    /** Saves the picture as "title.png" in the folder dirName of the SD card and shows it in the gallery. */
    public static File saveImageToGallery(Context context, Bitmap bitmap, String dirName, String title) {
        return saveImage(context, bitmap, new File(Environment.getExternalStorageDirectory(), dirName), title);
    }

    public static File saveBitmap(Context context, Bitmap bitmap) {
        return saveImageToGallery(context, bitmap);
    }

    /** A new, empty JPEG file for the camera to write, in the pictures folder. */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the name is chosen here. The file itself is created by whoever writes it.
        return new File(dir, "IMG_" + timestamp() + ".jpg");
    }

    // ---- bytes ----

    /** Writes the bytes to the app's cache under that name and gives the file's path; null when it can't be written. */
    public static String saveFile(byte[] bytes, String fileName) {
        // An existing file with this name is overwritten. The system may clear the cache
        // directory, so this suits short-lived files.
        File file = new File(AppHolder.getInstance().getContext().getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes a download's body to the path (folders made as needed); null when the response has no body. */
    public static File saveToFile(Response response, String filePath) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        File file = new File(filePath);
        // A bare file name has no parent, so no folder is made.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close even when the copy throws. The IOException then reaches the caller,
        // and a partial file may remain.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
        return file;
    }

    /** An asset's text (UTF-8); a missing asset gives "". */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole asset is buffered before decoding, so a multi-byte character split across
            // reads still decodes intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static File saveImage(Context context, Bitmap bitmap, File dir, String title) {
        if (bitmap == null) {
            return null;
        }
        // exists() is checked first because mkdirs() returns false when nothing was made, and an
        // existing folder must not count as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, title + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value. 100 is passed only because an argument is required.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        // Sent only after the stream has closed, so the scanner sees the whole file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // read() may return fewer bytes than the buffer holds, so only that many are written. It
        // returns -1 only at the end of the stream.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String timestamp() {
        // Locale.CHINA keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }
}
