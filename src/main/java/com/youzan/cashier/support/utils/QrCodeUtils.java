/*
 * Renders text as a QR code bitmap with ZXing and can encode that bitmap as Base64 PNG text.
 * createQrBase64 chains createQrBitmap and bitmapToBase64, passing white as the background colour.
 * The two -999 fields are sentinels: one means keep ZXing's default margin, the other means leave
 * the background unfilled.
 */
package com.youzan.cashier.support.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeUtils {

    public static int noMargin = -999;
    public static int noColor = -999;

    public static Bitmap createQrBitmap(String content, int heightPix, int margin, int color) throws WriterException {
        // Empty or null content yields null rather than an exception.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        //配置参数
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        //设置空白边距的宽度
        if (margin != noMargin) {
            hints.put(EncodeHintType.MARGIN, margin);
        }

        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, heightPix, heightPix, hints);

        //生成二维码
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Pixels start at 0, which is fully transparent in ARGB, so with noColor only the dark
        // modules are painted. Otherwise every pixel first takes color, and dark modules then
        // overwrite it with black.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                if (color != noColor) {
                    pixels[y * width + x] = color;
                }

                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }
        // ARGB_4444 keeps the transparency of unpainted pixels, at a reduced colour depth.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    public static String createQrBase64(String content, int size) {
        Bitmap bitmap = null;
        try {
            // -1 is the int value of opaque white. If encoding fails, bitmap stays null and the
            // Base64 step returns null.
            bitmap = createQrBitmap(content, size, noMargin, -1);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmapToBase64(bitmap);
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        // result stays null for a null bitmap or for an IOException during compression.
        String result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            if (bitmap != null) {
                byteArrayOutputStream = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();

                byte[] bytes = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT inserts line breaks into the encoded text.
                result = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
