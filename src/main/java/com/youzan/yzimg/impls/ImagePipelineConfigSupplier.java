/*
 * Builds the Fresco ImagePipelineConfig with a main disk cache at a given directory and size
 * limit, downsampling turned on, and a bitmap pool with custom limits. get() and buildConfig()
 * each build a fresh config from the same fields.
 */
package com.youzan.yzimg.impls;

import android.content.Context;
import android.util.SparseIntArray;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PoolParams;

import java.io.File;

public class ImagePipelineConfigSupplier implements Supplier {
    private Context context;
    private String cacheDir;
    private long cacheSize;

    @Override
    public Object get() {
        return buildConfig();
    }

    public ImagePipelineConfigSupplier(Context context, String cacheDir, long cacheSize) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.cacheSize = cacheSize;
        // A zero or negative size falls back to 268,435,456 bytes.
        if (this.cacheSize <= 0) {
            // 256m by default
            this.cacheSize = 256 * 1024 * 1024;
        }
    }

    public ImagePipelineConfig buildConfig() {
        // DiskCacheConfig takes a base directory and a folder name, so the path is split: for a
        // path ending in cache/img-cache the base is the cache folder and the name is img-cache.
        File cacheFile = new File(cacheDir);
        String parentCachePath = cacheFile.getParent();
        String cacheName = cacheFile.getName();
        DiskCacheConfig diskConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(parentCachePath))
                .setBaseDirectoryName(cacheName)
                .setMaxCacheSize(cacheSize)
                .build();
        // Pool bucket map: buffers of 16 KB, 64 of them in that bucket.
        SparseIntArray what = new SparseIntArray();
        what.put(16 * 1024, 64);
        // Soft cap of 1 MB and hard cap of 2 MB on the pool's total size, with the bucket map
        // above.
        PoolParams poolParams = new PoolParams(1024 * 1024, 2 * 1024 * 1024, what);
        PoolFactory poolFactory = new PoolFactory(PoolConfig.newBuilder().setBitmapPoolParams(poolParams).build());
        return ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskConfig)
                .setDownsampleEnabled(true)
                .setPoolFactory(poolFactory)
                .build();
    }
}
