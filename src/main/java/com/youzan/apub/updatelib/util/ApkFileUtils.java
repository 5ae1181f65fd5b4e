package com.youzan.apub.updatelib.util;

import android.content.Context;

import java.io.File;

public class ApkFileUtils {

    private ApkFileUtils() {
    }

    /**
     * The package downloaded for the version (its folder of DirUtils), or null when there is none.
     */
    public static String getApkPath(Context context, String version) {
        // getDir creates the folder, so a lookup leaves an empty folder behind for a version never
        // downloaded.
        File dir = DirUtils.getDir(context, version);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        // Takes the first .apk found; listFiles promises no order, so keep one package per folder.
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".apk")) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
