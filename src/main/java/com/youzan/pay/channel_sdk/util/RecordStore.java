/*
 * Keeps text records in one file per id, in a pay_records folder under the app's files directory.
 * init must run first to set that folder. After that, file creates the folder when needed and maps
 * the id to a file name. load reads every line back, and save appends one line. Both are
 * synchronized on the class, so a read and an append never interleave.
 */
package com.youzan.pay.channel_sdk.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/** The sale records of each merchant, one encoded record a line in the app's files. */
public final class RecordStore {
    /**
     * Null until init runs; every load or save before that fails with an IOException.
     */
    private static File dir;

    private RecordStore() {
    }

    public static void init(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "pay_records");
    }

    private static File file(String id) throws IOException {
        if (dir == null) {
            throw new IOException("RecordStore.init was not called");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // Each character other than a letter, digit, underscore or hyphen becomes an underscore,
        // so "a/b" maps to a_b.txt; a null id maps to default.txt.
        return new File(dir, (id == null ? "default" : id.replaceAll("[^0-9A-Za-z_-]", "_")) + ".txt");
    }

    public static synchronized List<String> load(String id) throws IOException {
        File f = file(id);
        // A file that does not exist yet gives an empty list rather than an error.
        return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    public static synchronized void save(String record, String id) throws IOException {
        // Each record ends with a newline, so a record that itself contains a newline comes back
        // from load as several lines.
        Files.write(file(id).toPath(), (record + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
