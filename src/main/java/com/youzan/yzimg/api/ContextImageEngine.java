/*
 * Image loading for one context: setters configure size and placeholder, then a load goes either
 * into an ImageView or to a listener as a bitmap.
 */
package com.youzan.yzimg.api;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.youzan.yzimg.ImageLoadListener;

/** Loads images for a context: as bitmaps handed to a listener, or into image views. */
public interface ContextImageEngine {
    void loadBitmap(String url, ImageLoadListener callback);

    void loadBitmap(@DrawableRes int id, ImageLoadListener callback);

    void loadUri(Uri uri, ImageView target);

    void loadUrl(String url, ImageView target);

    /**
     * Returns an engine so settings can be chained before the load.
     */
    ContextImageEngine setSize(int width, int height);

    ContextImageEngine useLayoutSize();

    ContextImageEngine setPlaceholderAndErrorRes(@DrawableRes int resId);

    /**
     * The default methods are alias names that forward to the abstract methods, so an
     * implementation supplies only those.
     */
    default void load(String url, ImageView target) {
        loadUrl(url, target);
    }

    default void loadUrl(String url, ImageLoadListener callback) {
        loadBitmap(url, callback);
    }

    default void loadResource(@DrawableRes int id, ImageLoadListener callback) {
        loadBitmap(id, callback);
    }

    default ContextImageEngine resize(int width, int height) {
        return setSize(width, height);
    }
}
