package com.youzan.yzimg.photoview;

import android.view.View;

/** A tap on the view, in view coordinates. */
public interface OnViewTapListener {
    /**
     * Unlike OnPhotoTapListener, x and y are in the view's own coordinates, not fractions of the
     * photo.
     */
    void onViewTap(View view, float x, float y);
}
