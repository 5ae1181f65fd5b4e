/*
 * Wraps one disk LRU cache of string values stored under the app's cache directory, keyed through
 * CacheKeys. The singleton reads its context from NetServiceFactory, so that factory must be
 * initialized first. A cache must be opened with openCache or an init method before any put or
 * get, since the cache field starts null. Reads return an empty string on a miss or I/O error.
 */
package com.youzan.mobile.zannet.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.youzan.mobile.zannet.NetServiceFactory;
import com.youzan.mobile.zannet.dialog.CacheKeys;

import java.io.File;
import java.io.IOException;

public class CacheManager {

    private Context context;
    private DiskLruCache diskCache = null;

    private CacheManager() {
        this.context = NetServiceFactory.getInstance().getContext();
    }

    static private CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to 1 if the package is not found; DiskLruCache discards an existing cache opened
     * with a different version, so each app upgrade starts empty.
     */
    public int getVersionCode() {
        int app_version = 1;
        try {
            app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_version;
    }

    public File getCacheFile(@NonNull String uniqueName) {
        String cachePath = "";
        // External cache is tried when storage is mounted or built in; a null directory or a
        // failed check falls back to internal cache, so e.g. http_cache_file lands in one of those
        // two folders.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getPath();
            }

        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }


    public CacheManager initDefaultCache() {
        return initCache("http_cache_file");
    }

    public CacheManager initCache(String uniqueName) {
        return openCache(uniqueName, 1);
    }

    public CacheManager openCache(String uniqueName, int valueCount) {
        try {
            //1.缓存目录 2.版本 3.单节点数据个数 4.缓存大小
            diskCache = DiskLruCache.open(getCacheFile(uniqueName), getVersionCode(), valueCount, 20 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return instance;
    }


    public void putValue(String key, int index, @NonNull String value) {
        DiskLruCache.Editor editor;
        try {
            // The index must be below the valueCount the cache was opened with; the init methods
            // open with one value, so only index 0 is valid there.
            editor = diskCache.edit(CacheKeys.toKey(key));
            editor.set(index, value);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, @NonNull String value) {
        putValue(key, 0, value);
    }

    public String getValue(@NonNull String key, int valueIndex) {
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(CacheKeys.toKey(key));
            if (snapshot != null) {
                return snapshot.getString(valueIndex);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getString(@NonNull String key) {
        return getValue(key, 0);
    }
}
