/*
 * Turns an image into printer bytes. render loads a Bitmap synchronously and encodes it either as
 * an ESC/POS raster image for BTPrinter classes or as PNG bytes for all other classes. It returns
 * null when nothing loaded. loadBitmap picks one source in priority order: QR content, drawable
 * resource, URL, file path, then asset path. It routes every source except QR content through a
 * listener and blocks on a CountDownLatch until that listener fires. Bitmaps passed to the
 * listener's onSuccess go through fitToBounds. That scales them into maxWidth by maxHeight when
 * both bounds are positive.
 */
package com.youzan.cashier.support.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.utils.BitmapScaler;
import com.youzan.cashier.support.utils.EscPosCommands;
import com.youzan.cashier.support.utils.ImageBytes;
import com.youzan.yzimg.ImageEngineFactory;
import com.youzan.yzimg.ImageLoadListener;
import com.youzan.yzimg.api.ContextImageEngine;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class ImageItem implements PrintItem {
    private String url;
    private String qrContent;
    @DrawableRes
    private int drawableRes;
    private String filePath;
    private String assetPath;
    private int maxWidth;
    private int maxHeight;
    private final Context context;

    public ImageItem(@NonNull Context context) {
        this.context = context;
    }

    public ImageItem setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageItem setQrContent(String qrContent) {
        this.qrContent = qrContent;
        return this;
    }

    @Override
    public byte[] render(IPrinter.PagerType pagerType, Class<? extends IPrinter> cls, PrintStyle style,
                         IPrinter.Protocol type) {
        byte[] image = null;
        // loadBitmap blocks the calling thread until a listener callback releases its latch.
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            if (BTPrinter.class.isAssignableFrom(cls)) {
                Log.i("ImageItem", "ESC bitmap");
                image = EscPosCommands.rasterImage(bitmap);
            } else {
                image = ImageBytes.toPngBytes(bitmap);
            }
        }
        return image;
    }

    private Bitmap fitToBounds(Bitmap bitmap) {
        return scaleToFit(bitmap, maxWidth, maxHeight);
    }

    private Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // If either bound is zero or negative, the bitmap is returned unscaled.
        if (maxHeight <= 0 || maxWidth <= 0) {
            return bitmap;
        }

        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int scaledHeight = 0;
        int scaledWidth = 0;
        // Wider bounds fix the height and derive the width; otherwise the width is fixed. Example:
        // a 400x200 bitmap (ratio 2) with bounds 300x100 gives 300/100 = 3 > 1, so height 100 and
        // width 200.
        if ((float) maxWidth / maxHeight > 1) {
            scaledWidth = (int) (ratio * maxHeight);
            scaledHeight = maxHeight;
        } else {
            scaledHeight = (int) (maxWidth / ratio);
            scaledWidth = maxWidth;
        }

        // 宽度取下一个 8 的倍数
        scaledWidth = (scaledWidth / 8 + 1) * 8;

        // A recycled bitmap cannot be scaled, so null is returned instead.
        if (bitmap.isRecycled()) {
            return null;
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return BitmapScaler.scaleBitmap(bitmap, scaledWidth, scaledHeight);
    }

    public Bitmap loadBitmap() {
        Bitmap bitmap;
        // QR content wins over every other source and returns a 200x200 bitmap directly, skipping
        // fitToBounds.
        if (!TextUtils.isEmpty(qrContent)) {
            return QrCodeItem.encodeBitmap(qrContent, 200, 200);
        }
        final ContextImageEngine contextImageEngine = ImageEngineFactory.createContextImageEngine(null);
        // The engine is asked to resize only when both bounds are positive, matching the check in
        // scaleToFit.
        if (maxWidth > 0 && maxHeight > 0) {
            contextImageEngine.resize(maxWidth, maxHeight);
        }
        // The count of 1 and the one-slot array let the anonymous listener hand its result back.
        // Locals captured by the listener must be effectively final.
        final CountDownLatch latch = new CountDownLatch(1);
        final Bitmap[] tempBitmap = new Bitmap[1];

        final ImageLoadListener imageLoadListener = new ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                tempBitmap[0] = fitToBounds(bitmap);
                latch.countDown();
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                latch.countDown();
            }
        };

        if (drawableRes != 0) {
            contextImageEngine.loadResource(drawableRes, imageLoadListener);
        } else if (!TextUtils.isEmpty(url)) {
            contextImageEngine.loadUrl(url, imageLoadListener);
        } else if (!TextUtils.isEmpty(filePath)) {
            // File and asset sources decode on this thread and call the listener directly, so the
            // latch is already released when await runs.
            imageLoadListener.onSuccess(BitmapFactory.decodeFile(filePath));
        } else if (!TextUtils.isEmpty(assetPath)) {
            try {
                imageLoadListener.onSuccess(BitmapFactory.decodeStream(context.getAssets().open(assetPath)));
            } catch (IOException e) {
                imageLoadListener.onFailure(e);
            }
        } else {
            // With no source set, onSuccess(null) still counts the latch down, so await never
            // waits forever here.
            imageLoadListener.onSuccess(null);
        }
        // 等待图片加载回调完成
        try {
            // If interrupted, the stack trace is printed and whatever tempBitmap holds is
            // returned, possibly null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bitmap = tempBitmap[0];

        return bitmap;
    }
}
