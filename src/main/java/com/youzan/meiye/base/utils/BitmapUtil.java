package com.youzan.meiye.base.utils;

import android.graphics.Bitmap;

/**
 * Base64 image decoding under the name some screens import; the rule lives in {@link QrCodeUtils}.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Delegates unchanged, so bad input behaves as in QrCodeUtils.
     */
    public static Bitmap base64ToBitmap(String base64) {
        return QrCodeUtils.base64ToBitmap(base64);
    }
}
