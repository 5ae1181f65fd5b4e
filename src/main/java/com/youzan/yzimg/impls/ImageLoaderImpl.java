/*
 * Loads images through the Fresco pipeline, either as bitmaps handed to an ImageLoadListener or
 * straight into an ImageView. Bitmap loads check ImageHelper's cache first, then build an
 * ImageRequest from the URI, pass it through RequestBuilderFilter and subscribe a
 * FrescoDownloadSubscriber. ImageView loads go to the view itself when it is a YzImgView,
 * otherwise through loadBitmap with an ImageViewCallback. The setters fill one DisplayOptions that
 * every later load from this instance reads, and the context is held weakly.
 */
package com.youzan.yzimg.impls;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.youzan.yzimg.DisplayOptions;
import com.youzan.yzimg.ImageLoadListener;
import com.youzan.yzimg.YzImgView;
import com.youzan.yzimg.api.ContextImageEngine;
import com.youzan.yzimg.consts.ScaleTypes;
import com.youzan.yzimg.utils.ImageHelper;
import com.youzan.yzimg.utils.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * 用于加载本地,网络图片的工具
 */
public class ImageLoaderImpl implements ContextImageEngine {
    /**
     * Shared, mutable settings read by each load; ImageViewCallback can also write its width and
     * height.
     */
    private final DisplayOptions options;
    /**
     * Held weakly so the loader does not keep the context alive; get() can return null once it is
     * collected.
     */
    private final WeakReference<Context> contextRef;

    public ImageLoaderImpl(Context context) {
        options = new DisplayOptions();
        contextRef = new WeakReference<>(context);
    }

    /**
     * @param uri 网络或本地文件Uri, 支持res://文件
     */
    public void loadBitmap(Uri uri, final ImageLoadListener callback) {
        // Without a listener no load is started at all.
        if (callback == null) {
            return;
        }
        // A cached bitmap is delivered synchronously on the caller's thread and the pipeline is
        // skipped.
        Bitmap bitmap = ImageHelper.getCachedBitmap(uri.toString());
        if (bitmap != null) {
            callback.onSuccess(bitmap);
        } else {
            String scheme = uri.getScheme();
            // A URI without a scheme, such as one parsed from a bare path, fails at once.
            if (TextUtils.isEmpty(scheme)) {
                callback.onFailure(new IllegalArgumentException("Illegal scheme"));
            } else {
                ImageRequestBuilder requestBuilder;
                if ("res".equalsIgnoreCase(scheme)) {
                    int resourceId = 0;
                    // The first path segment must be the numeric resource id; a missing segment or
                    // a non-number leaves 0, which is reported as a failure.
                    try {
                        resourceId = Integer.valueOf(uri.getPathSegments().get(0));
                    } catch (Exception ignored) {
                    }
                    if (resourceId == 0) {
                        callback.onFailure(new IllegalArgumentException("Illegal resource id"));
                        return;
                    }
                    requestBuilder = ImageRequestBuilder.newBuilderWithResourceId(resourceId);
                } else {
                    requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                }
                requestBuilder.setAutoRotateEnabled(options.tapToRetry);
                // Resizing is requested only when both sizes are positive, so layout values such
                // as MATCH_PARENT (-1) mean no resize.
                if (options.width > 0 && options.height > 0) {
                    requestBuilder.setResizeOptions(new ResizeOptions(options.width, options.height));
                }
                // FULL_FETCH lets the request go down to disk or network instead of stopping at
                // the memory caches.
                requestBuilder.setRequestPriority(Priority.HIGH)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                ImagePipeline pipeline = Fresco.getImagePipeline();
                // With a filter installed the request can come back null; then only an error is
                // logged and the listener receives nothing.
                ImageRequest request = RequestBuilderFilter.buildRequest(requestBuilder);
                if (request != null) {
                    // CallerThreadExecutor runs the subscriber on whichever thread delivers the
                    // result; the subscriber itself posts the listener calls through
                    // ImageHelper.post.
                    pipeline
                            .fetchDecodedImage(request, contextRef.get())
                            .subscribe(new FrescoDownloadSubscriber(callback, uri), com.facebook.common.executors.CallerThreadExecutor.getInstance());
                } else {
                    Log.e("YzImg", "filter build url is null, request canceled");
                }
            }
        }
    }


    @Override
    public void loadBitmap(String url, ImageLoadListener callback) {
        // The string is normalized by ResourceUtils before parsing, then takes the same path as a
        // URI load.
        url = ResourceUtils.normalizeUrl(url);
        Uri uri = Uri.parse(url);
        loadBitmap(uri, callback);
    }


    @Override
    public void loadBitmap(@DrawableRes int id, ImageLoadListener callback) {
        // Builds a res-scheme URI whose path is the decimal id, which loadBitmap(Uri) reads back
        // from the first path segment.
        Uri.Builder builder = new Uri.Builder();
        Uri uri = builder.scheme("res")
                .path(String.valueOf(id))
                .build();
        loadBitmap(uri, callback);
    }

    @Override
    public void loadUri(Uri uri, ImageView target) {
        if (target == null) {
            return;
        }
        // A YzImgView loads through its own view pipeline; any other ImageView is filled from a
        // bitmap callback.
        boolean isYzDraw = applyToView(uri, target);
        if (!isYzDraw) {
            loadBitmap(uri, new ImageViewCallback(target, options));
        }
    }

    @Override
    public void loadUrl(String url, ImageView target) {
        url = ResourceUtils.normalizeUrl(url);
        Uri uri = Uri.parse(url);
        loadUri(uri, target);
    }

    private boolean applyToView(Uri uri, ImageView draw) {
        boolean isYzDraw = draw instanceof YzImgView;
        if (isYzDraw) {
            YzImgView yzDraw = (YzImgView) draw;
            // Options are pushed to the view before loadUri so its size and drawables are in place
            // for this load.
            if (options.width > 0 && options.height > 0) {
                yzDraw.setSize(options.width, options.height);
            }
            if (options.failureDrawable != null) {
                yzDraw.setFailureDrawable(options.failureDrawable, options.failureScaleType);
            }
            if (options.placeholderDrawable != null) {
                yzDraw.setPlaceholderDrawable(options.placeholderDrawable, options.placeholderScaleType);
            }
            if (options.useLayoutSize) {
                yzDraw.show();
            }
            if (options.tapToRetry) {
                yzDraw.reset();
            }
            yzDraw.loadUri(uri);
        }
        return isYzDraw;
    }

    /**
     * 设置网络图片的宽和高
     */
    @Override
    public ContextImageEngine setSize(int width, int height) {
        // Stored on the shared options, so they apply to every later load from this loader.
        options.width = width;
        options.height = height;
        return this;
    }

    /**
     * use this method to make imageloader do resize.
     */
    @Override
    public ContextImageEngine useLayoutSize() {
        options.useLayoutSize = true;
        return this;
    }

    @Override
    public ContextImageEngine setPlaceholderAndErrorRes(@DrawableRes int resId) {
        // Both states get the same drawable, each with FIT_CENTER.
        setErrorRes(resId);
        setPlaceholderRes(resId);
        return this;
    }

    public ContextImageEngine setPlaceholderRes(@DrawableRes int resId) {
        // The drawable is resolved at once through the weakly held context, with the scale type
        // fixed to FIT_CENTER.
        options.placeholderDrawable = ResourceUtils.getDrawable(contextRef.get(), resId);
        options.placeholderScaleType = ScaleTypes.FIT_CENTER;
        return this;
    }

    public ContextImageEngine setErrorRes(@DrawableRes int resId) {
        options.failureDrawable = ResourceUtils.getDrawable(contextRef.get(), resId);
        options.failureScaleType = ScaleTypes.FIT_CENTER;
        return this;
    }

    /**
     * Listener for plain ImageViews: shows the placeholder when constructed, then the bitmap on
     * success or the failure drawable on failure, holding the view weakly.
     */
    private static class ImageViewCallback extends ImageLoadListener {
        private final WeakReference<ImageView> viewRef;
        private final DisplayOptions options;

        public ImageViewCallback(final ImageView imageView, DisplayOptions options) {
            viewRef = new WeakReference<>(imageView);
            this.options = options;
            if (imageView != null) {
                // A YzImgView draws its own placeholder, so the drawable is set here only on other
                // views.
                if (this.options.placeholderDrawable != null && !(imageView instanceof YzImgView)) {
                    imageView.setImageDrawable(this.options.placeholderDrawable);
                    imageView.setScaleType(ScaleTypes.toViewScaleType(this.options.placeholderScaleType));
                }
                // The callback is built before loadBitmap creates its request, so sizes copied
                // from layout params here already drive this load's resize and stay in the shared
                // options afterwards; WRAP_CONTENT (-2) copies a negative size and so means no
                // resize.
                if (this.options.useLayoutSize && (this.options.width == 0 || this.options.height == 0)) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    if (params != null) {
                        this.options.width = params.width;
                        this.options.height = params.height;
                    }
                }
            }
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            ImageView target = viewRef.get();
            // A collected view or a recycled bitmap leaves the view unchanged and only logs a
            // warning.
            if (target != null && !bitmap.isRecycled()) {
                target.setImageBitmap(bitmap);
            } else {
                Log.w("YzImg", "Image size too large to load up");
            }
        }

        @Override
        public void onFailure(Throwable t) {
            ImageView target = viewRef.get();
            // Failure changes nothing unless the view is still alive and a failure drawable was
            // set.
            if (target != null && options.failureDrawable != null) {
                target.setImageDrawable(options.failureDrawable);
                target.setScaleType(ScaleTypes.toViewScaleType(options.failureScaleType));
            }
        }
    }
}
