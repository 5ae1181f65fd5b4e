/*
 * Initializes Fresco, choosing a cache directory when none is set, handing it and the size to
 * ImagePipelineConfigSupplier, and passing the built config to Fresco.initialize. It then loads
 * the static-webp native library and raises a public static flag.
 */
package com.youzan.yzimg.impls;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.youzan.yzimg.api.ImageEngine;

import java.io.File;

/**
 * 初始化 Fresco 图片管线, 并加载 static-webp 原生库
 */
public class FrescoInitializer implements ImageEngine {
    /**
     * Raised at the end of init even when the native library failed to load.
     */
    public static boolean initialized = false;
    private String cacheDir;
    private long cacheSize;

    @Override
    public void init(@NonNull Context context) {
        // A null or empty cacheDir is replaced by an img-cache folder; a size of 0 is left for the
        // supplier to turn into its default.
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = resolveCacheDir(context, "img-cache");
        }
        ImagePipelineConfigSupplier supplier = new ImagePipelineConfigSupplier(context, cacheDir, cacheSize);
        Fresco.initialize(context, supplier.buildConfig());
        // A failure to load the native library is only printed, so init still completes and sets
        // the flag.
        try {
            SoLoader.loadLibrary("static-webp");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        initialized = true;
    }

    private String resolveCacheDir(Context context, String dirName) {
        String baseCacheDir;
        // Without a context the folder is img-cache on external storage, and dirName is not used.
        if (context == null) {
            File cacheDir = new File(Environment
                    .getExternalStorageDirectory(),
                    "img-cache"
            );
            baseCacheDir = cacheDir.getAbsolutePath();
        } else {
            File cacheDir = context.getExternalCacheDir();
            // The external cache is used only when it exists and is writable; otherwise the app's
            // internal cache directory takes its place.
            if (cacheDir == null || !cacheDir.canWrite()) {
                cacheDir = context.getCacheDir();
            }
            baseCacheDir = new File(cacheDir, dirName)
                    .getAbsolutePath();
        }
        return baseCacheDir;
    }
}
