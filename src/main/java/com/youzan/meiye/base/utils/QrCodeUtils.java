package com.youzan.meiye.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes: draws one for a text, and decodes the base64 images the back end sends (with or
 * without a "data:image/png;base64," prefix).
 */
public final class QrCodeUtils {

    private static final int QR_SIZE = 400;

    private QrCodeUtils() {
    }

    /** A black-on-white QR code of the text; empty text or text too long for a code gives null. */
    public static Bitmap createQrBitmap(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 has to be named so that Chinese text is encoded as such.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module, narrower than the usual default of four, so the code fills
        // more of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The matrix can come back larger than QR_SIZE when the text needs more modules, so
            // width and height are read back from it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, at index y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The image the base64 text holds; empty or undecodable text gives null. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf(',');
        // Only a "data:" URL is cut at its first comma, so plain base64 (which never holds a
        // comma) is passed on unchanged.
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        try {
            // DEFAULT tolerates line breaks inside the text and throws IllegalArgumentException on
            // bad padding.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // The bytes may decode to something that is not an image, which also gives null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
