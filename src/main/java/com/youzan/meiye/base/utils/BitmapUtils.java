package com.youzan.meiye.base.utils;

import android.graphics.Bitmap;

/**
 * Base64 image decoding under the name some screens import; the rule lives in {@link QrCodeUtils}.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap base64ToBitmap(String base64) {
        return QrCodeUtils.base64ToBitmap(base64);
    }

    /**
     * Another name for base64ToBitmap. Both pass the text to QrCodeUtils unchanged.
     */
    public static Bitmap decodeBase64(String base64) {
        return QrCodeUtils.base64ToBitmap(base64);
    }
}
