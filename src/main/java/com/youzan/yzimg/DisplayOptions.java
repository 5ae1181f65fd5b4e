/*
 * A mutable holder with no methods. Defaults come only from the field initializers, and every
 * other field starts at zero, false or null.
 */
package com.youzan.yzimg;

import android.graphics.drawable.Drawable;

import com.youzan.yzimg.consts.ScaleTypes;

/**
 * How a {@link YzImgView} shows its image: scale types (values of {@link com.youzan.yzimg.consts.ScaleTypes}),
 * placeholder / failure / retry drawables, rounding and border, the requested size, and the zoom of a
 * {@link YzPhotoView}. Plain fields, read and written by the view builders.
 */
public class DisplayOptions {
    /* scale */
    public int scaleType = ScaleTypes.CENTER_CROP;
    /**
     * The placeholder, failure and loading states default to CENTER_INSIDE, while the main image
     * defaults to CENTER_CROP.
     */
    public int placeholderScaleType = ScaleTypes.CENTER_INSIDE;
    public int failureScaleType = ScaleTypes.CENTER_INSIDE;
    public int loadingScaleType = ScaleTypes.CENTER_INSIDE;
    public int focusX;
    public int focusY;

    /* drawables */
    public int placeholderId;
    public int imageResId;
    public int resourceId;
    public Drawable placeholderDrawable;
    public Drawable failureDrawable;
    public Drawable retryDrawable;
    public Drawable loadingDrawable;
    public Drawable progressDrawable;
    public Drawable backgroundDrawable;
    public Drawable overlayDrawable;
    public Drawable pressedDrawable;
    public int[] backgroundResources;
    public int[] overlayResIds;

    /* loading */
    public boolean isGif;
    public boolean autoRotate;
    public boolean tapToRetry;
    /**
     * Disk caching is on unless turned off; the other loading flags all start false.
     */
    public boolean diskCacheEnabled = true;
    public boolean progressiveEnabled;
    public boolean progressiveLoad;
    public boolean lowResEnabled;
    public boolean fadeIn;
    /**
     * Holds 300 by default, whatever the value of fadeIn.
     */
    public int fadeDuration = 300;
    public Object pendingSource;

    /* size */
    public int width;
    public int height;
    public int maxWidth;
    public int maxHeight;
    public int sizeInset;
    public float aspectRatio;
    public boolean useLayoutSize;
    public boolean autoResize;
    public int resizeWidth;
    public int resizeHeight;
    /**
     * Starts at 1.0, while resizeWidth and resizeHeight start at 0.
     */
    public float resizeRatio = 1.0f;

    /* rounding */
    public boolean asCircle;
    public boolean circleCrop;
    /**
     * This class has two separate sets of per-corner radius fields, and it derives neither set
     * from the other.
     */
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomRightRadius;
    public int bottomLeftRadius;
    public int cornerRadiusTopLeft;
    public int cornerRadiusTopRight;
    public int cornerRadiusBottomLeft;
    public int cornerRadiusBottomRight;
    public int borderColor;
    public int borderWidth;
    public int roundedPadding;

    /* zoom (YzPhotoView) */
    public boolean zoomEnabled = true;
    /**
     * Zoom defaults are ints: maxScale 3 and doubleTapScale 2.
     */
    public int maxScale = 3;
    public int doubleTapScale = 2;
}
