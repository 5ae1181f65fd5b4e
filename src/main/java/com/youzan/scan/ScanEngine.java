/*
 * Decoder contract: decode takes a camera YUV frame with image and view sizes, a scan type, a crop
 * rectangle and an orientation, and returns a result or null; getName identifies the engine.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 二维码识别接口
 */
public abstract class ScanEngine {
    @Nullable
    abstract ScanResult decode(@NonNull byte[] yuvData,
                               @NonNull Point imageSize,
                               @NonNull Point viewSize,
                               int scanType,
                               @NonNull Rect cropRect,
                               int orientation);

    @NonNull
    public abstract String getName();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only SunmiDecoder instances can be equal, and then only by name.
        if (obj == null || !(obj instanceof SunmiDecoder)) {
            return false;
        }

        return TextUtils.equals(getName(), ((SunmiDecoder) obj).getName());
    }
}
