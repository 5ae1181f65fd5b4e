/*
 * Load callback base in which success and failure must be implemented, while progress updates are
 * ignored unless overridden.
 */
package com.youzan.yzimg;

import android.graphics.Bitmap;

public abstract class ImageLoadListener {
    public abstract void onSuccess(Bitmap bitmap);

    public abstract void onFailure(Throwable cause);

    public void onProgress(int progress) {
    }
}
