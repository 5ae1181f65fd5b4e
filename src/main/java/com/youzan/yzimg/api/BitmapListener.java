package com.youzan.yzimg.api;

import android.graphics.Bitmap;

/** Hears each bitmap a view decodes. */
public interface BitmapListener {
    /**
     * Only success is reported through this interface; there is no failure callback.
     */
    void onSuccess(Bitmap bitmap);
}
