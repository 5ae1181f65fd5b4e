package com.youzan.yzimg.photoview;

/** The zoom changed by scaleFactor around (focusX, focusY). */
public interface OnScaleChangeListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
