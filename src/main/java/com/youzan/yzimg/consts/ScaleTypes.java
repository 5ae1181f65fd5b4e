/*
 * Holds yzimg's integer scale types, a clamp for raw values, and mappings to Fresco's and
 * ImageView's scale types. Values read from attributes pass through fromValue first.
 */
package com.youzan.yzimg.consts;

import android.content.res.TypedArray;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Scale types of yzimg, with the values of Fresco's {@code actualImageScaleType} attribute
 * (the ids none … focusCrop of yzimg's R).
 */
public final class ScaleTypes {
    public static final int NONE = -1;
    public static final int FIT_XY = 0;
    public static final int FIT_START = 1;
    public static final int FIT_CENTER = 2;
    public static final int FIT_END = 3;
    public static final int CENTER = 4;
    public static final int CENTER_INSIDE = 5;
    public static final int CENTER_CROP = 6;
    public static final int FOCUS_CROP = 7;
    public static final int FIT_BOTTOM_START = 8;

    private ScaleTypes() {
    }

    /** The value itself when it is a scale type, else CENTER_CROP. */
    public static int fromValue(int value) {
        // Only -1 to 8 pass through; for example fromValue(9) and fromValue(-2) both give 6,
        // CENTER_CROP.
        return value >= NONE && value <= FIT_BOTTOM_START ? value : CENTER_CROP;
    }

    public static int fromTypedArray(TypedArray array, int index, int defaultValue) {
        // A missing attribute gives defaultValue, which is then clamped like any other value.
        return fromValue(array.getInt(index, defaultValue));
    }

    public static ScalingUtils.ScaleType toFrescoScaleType(int scaleType) {
        switch (scaleType) {
            // NONE maps to null, meaning no Fresco scale type.
            case NONE: return null;
            case FIT_XY: return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START: return ScalingUtils.ScaleType.FIT_START;
            case FIT_CENTER: return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_END: return ScalingUtils.ScaleType.FIT_END;
            case CENTER: return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE: return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FOCUS_CROP: return ScalingUtils.ScaleType.FOCUS_CROP;
            case FIT_BOTTOM_START: return ScalingUtils.ScaleType.FIT_BOTTOM_START;
            // CENTER_CROP itself also lands here, since it has no case of its own.
            default: return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }

    public static ImageView.ScaleType toViewScaleType(int scaleType) {
        switch (scaleType) {
            // NONE becomes MATRIX on a plain ImageView.
            case NONE: return ImageView.ScaleType.MATRIX;
            case FIT_XY: return ImageView.ScaleType.FIT_XY;
            case FIT_START:
            // ImageView has no bottom-start type, so FIT_BOTTOM_START shares FIT_START.
            case FIT_BOTTOM_START: return ImageView.ScaleType.FIT_START;
            case FIT_CENTER: return ImageView.ScaleType.FIT_CENTER;
            case FIT_END: return ImageView.ScaleType.FIT_END;
            case CENTER: return ImageView.ScaleType.CENTER;
            case CENTER_INSIDE: return ImageView.ScaleType.CENTER_INSIDE;
            // FOCUS_CROP has no case here, so it falls through to CENTER_CROP along with
            // CENTER_CROP itself.
            default: return ImageView.ScaleType.CENTER_CROP;
        }
    }
}
