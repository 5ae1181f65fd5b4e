package com.youzan.apub.updatelib.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the downloaded packages: one per version, under the app's external files (the
 * installer reads them through the app's file provider), or its internal files without external
 * storage.
 */
public class DirUtils {
    private static final String ROOT = "apub";

    private DirUtils() {
    }

    /**
     * The folder of the name, made when missing; null when it can't be made.
     */
    public static File getDir(Context context, String name) {
        // Null when external storage is not available.
        File root = context.getExternalFilesDir(ROOT);
        if (root == null) {
            root = new File(context.getFilesDir(), ROOT);
        }
        File dir = new File(root, name);
        // mkdirs also makes the root folder when it is missing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
