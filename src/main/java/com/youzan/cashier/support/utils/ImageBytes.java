/*
 * Joins byte arrays of print jobs and encodes bitmaps as PNG; each method returns a newly built
 * array.
 */
package com.youzan.cashier.support.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** Byte arrays of print jobs and images. */
public class ImageBytes {

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        // Lengths 3 and 4 give a 7-byte array, second right after first.
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** All parts one after another; null parts are passed over. */
    public static byte[] concatAll(List<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        // An empty list gives an empty array.
        return out.toByteArray();
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
