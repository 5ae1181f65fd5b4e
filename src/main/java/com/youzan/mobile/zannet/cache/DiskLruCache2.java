package com.youzan.mobile.zannet.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * The disk cache CacheManager keeps its strings in: Jake Wharton's DiskLruCache, under the names
 * CacheManager uses. A key must match {@code [a-z0-9_-]{1,120}} (CacheKeys.toKey makes one).
 */
public final class DiskLruCache2 {

    private final DiskLruCache cache;

    private DiskLruCache2(DiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * valueCount fixes how many values each entry holds. The indexes given to set and getString
     * must be below it.
     */
    public static DiskLruCache2 open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        return new DiskLruCache2(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** The entry's editor; an entry already being edited throws. */
    public Editor edit(String key) throws IOException {
        // DiskLruCache returns null while another editor holds this key. That case becomes an
        // exception, so callers never get a null editor.
        DiskLruCache.Editor editor = cache.edit(key);
        if (editor == null) {
            throw new IOException("entry is being edited: " + key);
        }
        return new Editor(editor);
    }

    /** The entry, or null when there is none. */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public static final class Editor {
        private final DiskLruCache.Editor editor;

        Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /**
         * index must be below the cache's valueCount.
         */
        public void set(int index, String value) throws IOException {
            editor.set(index, value);
        }

        /**
         * Readers see the old value until commit. An editor that is never committed keeps the
         * entry locked for edits.
         */
        public void commit() throws IOException {
            editor.commit();
        }
    }

    public static final class Snapshot {
        private final DiskLruCache.Snapshot snapshot;

        Snapshot(DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        /** Reads the value and closes the snapshot. */
        public String getString(int index) throws IOException {
            // The snapshot is closed even when the read fails, so each Snapshot can be read only
            // once.
            try {
                return snapshot.getString(index);
            } finally {
                snapshot.close();
            }
        }
    }
}
