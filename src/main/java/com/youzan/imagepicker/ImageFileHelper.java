/*
 * Builds file paths for the image picker: it puts new photo files under a per-app folder on
 * external storage and copies raw resources to files. It also turns storage paths into file URIs
 * and maps activity orientation values to ones the screen can request. getImageDir works out the
 * folder and creates it if needed; createImageFilePath adds a name stamped with the time to the
 * second. No method here keeps state beyond the storage root, which is read once.
 */
package com.youzan.imagepicker;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileHelper {
    /**
     * Read once when the class loads and always ends with a separator, so folder names can be
     * appended directly.
     */
    private static final String externalStorageDir = Environment.getExternalStorageDirectory() + File.separator;

    public static String getImageDir(Context context) {
        // Takes the third dot-separated segment of the package name, so "a.b.c" gives "c"; a
        // package name with fewer than three segments makes this index throw
        // ArrayIndexOutOfBoundsException.
        String packageDir = context.getPackageName().split("\\.")[2];
        String imageDir = externalStorageDir + packageDir + File.separator + "Image" + File.separator;
        // The folder is created here, so every caller of getImageDir and createImageFilePath gets
        // a folder that already exists if mkdirs succeeded.
        ensureDirectory(imageDir);
        return imageDir;
    }

    /**
     * Returns a path only and does not create the file; an old file with the same name is deleted
     * first, so the caller always writes to an empty spot.
     */
    public static String createImageFilePath(Context context) {
        String filePath = newImageFilePath(context);
        File file = new File(filePath);
        // Names only change once a second, so two calls in the same second produce the same path,
        // and the second call deletes whatever the first one wrote.
        if (file.exists()) {
            file.delete();
            file = new File(filePath);
        }
        return file.getPath();
    }

    private static String newImageFilePath(Context context) {
        return getImageDir(context) + "IMG_" + timeStamp() + ".jpg";
    }

    private static String timeStamp() {
        // Locale.US keeps the digits ASCII on every device; the pattern gives 15 characters:
        // four-digit year, month, day, an underscore, then hours on a 24-hour clock, minutes and
        // seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    private static void ensureDirectory(String filePath) {
        File folder = new File(filePath);
        if (!folder.exists()) {
            // The return value of mkdirs is ignored, so a folder that cannot be made is only
            // noticed when a file is later written into it.
            folder.mkdirs();
        }
    }

    /**
     * Converts a path beginning with "/storage" to a file uri by prefixing
     * 'file://'; any other value is returned unchanged.
     */
    public static String toFileUri(String pathOrUri) {
        String result = pathOrUri;
        if (pathOrUri.startsWith("/storage")) {
            result = "file://" + pathOrUri;
        }
        return result;
    }

    /**
     *
     * @param filePath file absolute path
     * @param rawResourceId id of raw resource to copy
     * @return return the filePath if IOException not occurs, otherwise return ""
     */
    public static String saveRawResourceToFile(Context context, String filePath, int rawResourceId) {
        String result = filePath;
        try {
            File file = new File(filePath);
            InputStream inputStream = context.getResources().openRawResource(rawResourceId);
            // Creates the target file or truncates an existing one; its parent folder must already
            // exist.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
            while ((byteCount = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // Any bytes already written stay in the file, so callers should treat the empty
            // string, not the file's presence, as the failure signal.
            result = "";
            Log.e("mirage", "save raw resource to file failed, raw resource id " + rawResourceId);
        }
        return result;
    }

    /**
     * Each of the twelve listed constants maps to itself; any other value, such as
     * SCREEN_ORIENTATION_USER_LANDSCAPE or SCREEN_ORIENTATION_LOCKED, falls to the default and
     * becomes portrait.
     */
    public static int toScreenOrientation(int activityInfoOrientation) {
        int orientation;
        switch (activityInfoOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
                orientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return orientation;
    }
}
