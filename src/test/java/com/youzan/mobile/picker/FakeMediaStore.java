/*
 * Supplies a gallery for picker tests. install writes small files under the app's external DCIM
 * folder, fills a static row list, and registers this class as the provider for the media
 * authority. query then answers any URI whose path contains /images/ with those rows, and any
 * other URI with an empty cursor of the same columns. The rows are static and shared by all
 * instances, so each install replaces the previous set.
 */
package com.youzan.mobile.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The device's gallery for a test: picture files it writes, listed by a "media" provider. */
public class FakeMediaStore extends ContentProvider {
    /**
     * One row per picture, in the column order query declares: id, path, MIME type, width, height,
     * size, date modified, duration.
     */
    private static final List<Object[]> IMAGES = new ArrayList<>();

    /** Writes one picture file per name (newest first) and serves them as MediaStore images. */
    public static List<String> install(Context context, String... names) throws IOException {
        // Clearing first keeps rows from an earlier install out of this one.
        IMAGES.clear();
        List<String> paths = new ArrayList<>();
        File dir = new File(context.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            // Ids start at 1, and date modified counts down from 1000, so for names a and b the
            // values are 1000 and 999. Width and height are fixed at 800 by 600, size is the real
            // file length, and duration is 0.
            IMAGES.add(new Object[]{i + 1, file.getPath(), "image/png", 800, 600, file.length(), 1000L - i, 0});
            paths.add(file.getPath());
        }
        // Registering under the media authority lets resolver queries for media URIs reach this
        // provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        return paths;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION});
        // Only image URIs get rows; a query for any other path sees the columns with no rows.
        if (uri.getPath().contains("/images/")) {
            for (Object[] row : IMAGES) cursor.addRow(row);
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Writes are no-ops, so nothing but install changes the rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
