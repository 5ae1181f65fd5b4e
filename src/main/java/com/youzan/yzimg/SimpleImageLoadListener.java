/*
 * Narrows ImageLoadListener to completion and failure: the Bitmap success callback is sealed and
 * turned into onComplete, and progress is sealed as a no-op.
 */
package com.youzan.yzimg;

import android.graphics.Bitmap;

/**
 * 只回调加载完成与失败，不回调Bitmap和进度
 */
public abstract class SimpleImageLoadListener extends ImageLoadListener {
    private int width;
    private int height;

    @Override
    @Deprecated
    public final void onProgress(int progress) {
    }

    @Override
    @Deprecated
    public final void onSuccess(Bitmap bitmap) {
        onComplete();
    }

    public abstract void onComplete();

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
