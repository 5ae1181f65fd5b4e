/*
 * Static helpers for image loading. One looks up Fresco's decoded-bitmap memory cache and hands
 * back a private copy, two check their input, and one runs work on the main thread through a
 * shared handler.
 */
package com.youzan.yzimg.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/** Helpers of the image loading: the decoded-bitmap cache, url checks and the main thread. */
public final class ImageHelper {
    /**
     * Bound to the main looper when the class loads, so every task queued by post() runs on the
     * main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageHelper() {
    }

    /** The bitmap of a uri when it is in Fresco's decoded-bitmap memory cache, else null. */
    public static Bitmap getCachedBitmap(String uri) {
        // Returning early keeps the lookup from touching the pipeline before Fresco is
        // initialized.
        if (TextUtils.isEmpty(uri) || !Fresco.hasBeenInitialized()) {
            return null;
        }
        // Only the bitmap memory cache is asked, so a miss gives a null result and never starts a
        // disk or network fetch.
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchImageFromBitmapCache(ImageRequest.fromUri(Uri.parse(uri)), null);
        try {
            CloseableReference<CloseableImage> ref = source.getResult();
            if (ref == null) return null;
            try {
                CloseableImage image = ref.get();
                if (!(image instanceof CloseableBitmap)) return null;
                Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                if (bitmap == null || bitmap.isRecycled()) return null;
                Bitmap.Config config = bitmap.getConfig();
                // The copy outlives the reference closed below, so the caller gets a bitmap the
                // cache cannot recycle; a null config falls back to ARGB_8888.
                return bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
            } finally {
                // Inner reference first, then the data source, on every return path once a result
                // exists.
                CloseableReference.closeSafely(ref);
            }
        } finally {
            source.close();
        }
    }

    /** True when every array is null or empty. */
    public static boolean isEmptyArray(int[][] arrays) {
        if (arrays == null) return true;
        for (int[] array : arrays) {
            // A single non-empty inner array is enough to make the whole set non-empty.
            if (array != null && array.length > 0) return false;
        }
        return true;
    }

    /** A url an image can be loaded from: one with a scheme, or a local file path. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) return false;
        return url.startsWith("/") || url.contains("://");
    }

    /** Runs the task on the main thread: now when already there, else posted. */
    public static void post(Runnable task) {
        // On the main thread the task finishes before post returns; from any other thread it runs
        // later, so the caller cannot count on it having run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
