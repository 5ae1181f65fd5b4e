package com.youzan.cashier.support.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/** Fits images to the print width. */
public class BitmapScaler {

    /**
     * The bitmap drawn into a width x height one on white paper, scaled to fill it; see-through
     * parts print as paper.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White goes down first, so see-through pixels blend with white rather than show as black.
        canvas.drawColor(Color.WHITE);
        // The aspect is not kept: a 200x100 image scaled to 384x384 is stretched to a square.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        return result;
    }
}
