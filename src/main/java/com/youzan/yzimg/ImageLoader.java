/*
 * Static entry point: with(context) returns what ImageEngineFactory.createContextImageEngine gives
 * for that context; the class can't be instantiated.
 */
package com.youzan.yzimg;

import android.content.Context;

import com.youzan.yzimg.api.ContextImageEngine;

/** {@code ImageLoader.with(context).load(url, imageView)}. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static ContextImageEngine with(Context context) {
        return ImageEngineFactory.createContextImageEngine(context);
    }
}
