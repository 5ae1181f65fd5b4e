/*
 * Small helpers for the share library: a check for null or empty text, short toasts by text or by
 * resource id, and PNG encoding of a bitmap.
 */
package com.youzan.ovulaovum;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

final class ShareUtils {
    private ShareUtils() {
    }

    /**
     * Only null or zero length counts as empty; text of spaces alone is not empty.
     */
    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * PNG bytes of the bitmap; null gives null.
     */
    static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the whole image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
