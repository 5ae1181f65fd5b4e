package com.youzan.apub.updatelib.util;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * False when the file is missing or the delete fails.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
