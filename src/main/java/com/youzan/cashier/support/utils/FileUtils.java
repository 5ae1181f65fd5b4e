package com.youzan.cashier.support.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/** Downloads of the receipt engine. */
public class FileUtils {

    /**
     * Streams the body into the file (replacing it), making the folders it needs; null when it
     * could not be saved, and then no half-written file is left.
     */
    public static File saveResponseToFile(ResponseBody body, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // FileOutputStream truncates an existing file, so any earlier download is overwritten.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            // Removes what was written before the failure.
            file.delete();
            return null;
        } finally {
            body.close();
        }
    }
}
