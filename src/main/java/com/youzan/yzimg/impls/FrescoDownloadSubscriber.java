/*
 * Runs as the subscriber of a Fresco decoded-image fetch and turns its three outcomes (bitmap,
 * failure, progress) into ResultDispatcher runnables handed to ImageHelper.post, so the
 * ImageLoadListener is called from whatever ImageHelper.post runs them on. The integer status
 * chosen in each callback (0 success, 1 failure, 2 progress) is the only thing that decides which
 * listener method ResultDispatcher.run calls. The URI is kept so a missing or recycled result can
 * fall back to ImageHelper's cached bitmap.
 */
package com.youzan.yzimg.impls;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.youzan.yzimg.ImageLoadListener;
import com.youzan.yzimg.utils.ImageHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FrescoDownloadSubscriber extends BaseBitmapDataSubscriber {
    private final ImageLoadListener callback;
    private final Uri uri;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public FrescoDownloadSubscriber(ImageLoadListener callback, Uri uri) {
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
        super.onCancellation(dataSource);
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
        super.onProgressUpdate(dataSource);
        float progress = dataSource.getProgress();
        // getProgress is a fraction from 0 to 1, so 0.42 becomes 42 and 1.0 becomes 100; the value
        // is posted with status 2.
        int percent = (int) (progress * 100 % 101);
        ResultDispatcher dispatcher = new ResultDispatcher(callback, 2, null, null, percent);
        ImageHelper.post(dispatcher);
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // Fresco can hand over a null or already recycled bitmap, so the bitmap cached under the
        // URI string is tried instead.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ImageHelper.getCachedBitmap(uri.toString());
        } else {
            // The bitmap is only valid inside this callback, so the listener receives its own copy
            // (the cached one above already is one).
            bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        // Reached when both the delivered bitmap and the cached fallback are missing, so this
        // success callback is reported to the listener as a failure.
        if (bitmap == null) {
            ResultDispatcher dispatcher = new ResultDispatcher(callback, 1, null,
                    new NullPointerException("Bitmap data source returned success, but bitmap null."), 0);
            ImageHelper.post(dispatcher);
        } else {
            ResultDispatcher dispatcher = new ResultDispatcher(callback, 0, bitmap, null, 0);
            ImageHelper.post(dispatcher);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // The pipeline's failure cause is passed through unchanged as the listener's throwable.
        ResultDispatcher dispatcher = new ResultDispatcher(callback, 1, null, dataSource.getFailureCause(), 0);
        ImageHelper.post(dispatcher);
    }

    /**
     * Holds one callback result so it can run later through ImageHelper.post; only the field that
     * matches status carries a value, the others are null or 0.
     */
    private static class ResultDispatcher implements Runnable {
        private ImageLoadListener callback;
        // 0: 成功, 1: 失败, 2: 进度
        private int status;
        private Bitmap bitmap;
        private Throwable throwable;
        private int progress;

        public ResultDispatcher(ImageLoadListener callback, int status, Bitmap bitmap, Throwable throwable, int progress) {
            this.callback = callback;
            this.status = status;
            this.bitmap = bitmap;
            this.throwable = throwable;
            this.progress = progress;
        }

        @Override
        public void run() {
            // Any status other than 0, 1 or 2 runs nothing.
            switch (status) {
                case 0:
                    callback.onSuccess(bitmap);
                    break;
                case 1:
                    callback.onFailure(throwable);
                    break;
                case 2:
                    callback.onProgress(progress);
                    break;
            }
        }

    }
}
