package com.youzan.yzimg.api;

import android.support.annotation.DrawableRes;

/**
 * Loads an image into a view. The fixed-size placeholder is set through either name; an
 * implementation overrides one of the two.
 */
public interface ImageRequestApi extends DisplayBuilder {
    void loadUrl(String url);

    /**
     * Forwards to setPlaceholderDrawableRes, whose default forwards back here.
     */
    default DisplayBuilder setFixedSize(@DrawableRes int resId, int scaleType) {
        return setPlaceholderDrawableRes(resId, scaleType);
    }

    default DisplayBuilder setPlaceholderDrawableRes(@DrawableRes int resId, int scaleType) {
        return setFixedSize(resId, scaleType);
    }
}
