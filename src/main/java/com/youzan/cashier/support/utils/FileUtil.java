package com.youzan.cashier.support.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/** Text files of the receipt engine: its script and its print configuration (UTF-8). */
public class FileUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Writes the text, making the folders it needs; false when it could not be written. */
    public static boolean writeStringToFile(String content, String path, boolean append) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A parent that cannot be made fails early, without opening the file.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), UTF_8)) {
            // A null content writes nothing; with append false that still empties the file.
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, "" when there is no such file or it can't be read. */
    public static String readFileToString(String path) {
        File file = new File(path);
        // A folder, or a path that does not exist, gives "" just as a read error does.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    /** The text of an asset the app ships, "" when there is none. */
    public static String assetFile2String(Context context, String name) {
        // A missing asset throws IOException, which gives "".
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The whole stream is decoded at once, so a multi-byte character split across two
        // 8192-byte reads is still read as one.
        return new String(out.toByteArray(), UTF_8);
    }
}
