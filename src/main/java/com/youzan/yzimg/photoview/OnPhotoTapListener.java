package com.youzan.yzimg.photoview;

import android.view.View;

/** A tap on the photo: x and y as fractions (0..1) of the photo's width and height. */
public interface OnPhotoTapListener {
    /**
     * x and y stay within 0..1 whatever the zoom or the size of the view.
     */
    void onPhotoTap(View view, float x, float y);
}
