/*
 * Configures a YzImgView for Fresco: each setter records its value in a DisplayOptions and, where
 * the value belongs to the drawee, in a hierarchy or controller builder. attachView must run
 * first, since it creates those builders, takes the view's resources and stores the options. Each
 * load in loadUriWithCallback turns the options into a request (URL from UrlBuilder, resize,
 * postprocessor, cache and rounding settings), rebuilds the hierarchy on the view and sets a new
 * controller. Subclasses hear the outcome through onSizeResolved and onLoadFailed.
 */
package com.youzan.yzimg.impls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.youzan.yzimg.DisplayOptions;
import com.youzan.yzimg.SimpleImageLoadListener;
import com.youzan.yzimg.YzImgView;
import com.youzan.yzimg.api.BitmapListener;
import com.youzan.yzimg.api.DisplayBuilder;
import com.youzan.yzimg.api.ImageRequestApi;
import com.youzan.yzimg.consts.ScaleTypes;
import com.youzan.yzimg.url.UrlBuilder;
import com.youzan.yzimg.utils.ImageHelper;
import com.youzan.yzimg.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 将显示参数应用到 YzImgView, 并通过 Fresco 加载图片
 */

public class ViewBuilderImpl implements ImageRequestApi {
    /**
     * Weak so the builder does not keep the view alive; loads and some setters skip their work
     * once the view is gone.
     */
    private WeakReference<YzImgView> viewRef;
    private GenericDraweeHierarchyBuilder hierarchyBuilder;
    private PipelineDraweeControllerBuilder controllerBuilder;
    private Resources resources;
    /**
     * While non-empty, every request gets a postprocessor that hands the decoded bitmap to each
     * listener.
     */
    private List<BitmapListener> listeners = new LinkedList<>();
    private DisplayOptions options;
    /**
     * Created lazily by ensureRoundingParams; while null, loads set no rounding on the hierarchy.
     */
    private RoundingParams roundingParams;

    /**
     * Returns null instead of throwing when the id cannot be found.
     */
    @Nullable
    private Drawable loadDrawable(@DrawableRes int id) {
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(id);
        } catch (Resources.NotFoundException e) {
        }
        return drawable;
    }

    public void attachView(YzImgView view, DisplayOptions restoreOptions) {
        // Order matters: resources, builders and options must exist before applyOptions calls the
        // setters, and the hierarchy is built only after they have filled the builder.
        resources = view.getResources();
        hierarchyBuilder = new GenericDraweeHierarchyBuilder(resources);
        controllerBuilder = Fresco.newDraweeControllerBuilder();
        viewRef = new WeakReference<>(view);
        options = restoreOptions;
        applyOptions(options);
        view.setHierarchy(hierarchyBuilder.build());
    }

    public DisplayBuilder applyOptions(DisplayOptions tmpOpts) {
        // Runs every stored setting through its setter so the options and the builders agree; the
        // order is significant because later setters can replace hierarchy settings made by
        // earlier ones.
        setScaleType(tmpOpts.scaleType);
        setPlaceholder(tmpOpts.placeholderId);
        setPlaceholderDrawable(tmpOpts.placeholderDrawable, tmpOpts.placeholderScaleType);
        setDiskCacheEnabled(tmpOpts.diskCacheEnabled);
        setLoadingDrawable(tmpOpts.loadingDrawable, tmpOpts.loadingScaleType);
        setFailureDrawable(tmpOpts.failureDrawable, tmpOpts.failureScaleType);
        setProgressDrawable(tmpOpts.progressDrawable);
        // setBackgroundResources runs after setLoadingDrawable and both set the hierarchy
        // background, so any nonzero background id replaces the loading drawable.
        setBackgroundResources(tmpOpts.backgroundResources);
        setOverlayDrawable(tmpOpts.overlayDrawable);
        setFocusPoint(tmpOpts.focusX, tmpOpts.focusY);
        setSize(tmpOpts.width, tmpOpts.height);
        setProgressiveEnabled(tmpOpts.progressiveEnabled);
        setLowResEnabled(options.lowResEnabled);
        setCircleCrop(tmpOpts.circleCrop);
        // Rounding is applied only when the top-left radius is positive; setCornerRadius copies
        // that value to all four corners and applyCornerFlags then clears each corner whose flag
        // is false.
        if (tmpOpts.cornerRadiusTopLeft > 0) {
            setCornerRadius(tmpOpts.cornerRadiusTopLeft);
            applyCornerFlags(
                    tmpOpts.cornerRadiusTopLeft > 0,
                    tmpOpts.cornerRadiusTopRight > 0,
                    tmpOpts.cornerRadiusBottomLeft > 0,
                    tmpOpts.cornerRadiusBottomRight > 0
            );
        }
        setBorderColor(tmpOpts.borderColor);
        if (tmpOpts.useLayoutSize) {
            useLayoutSize();
        }
        if (tmpOpts.tapToRetry) {
            setTapToRetry();
        }
        // A stored resource id starts a load right away, from inside applyOptions.
        if (tmpOpts.resourceId != 0) {
            loadResource(tmpOpts.resourceId);
        }
        return this;
    }

    public DisplayOptions getOptions() {
        // With these cleared, options read here and later passed to attachView start no resource
        // load from applyOptions.
        options.resourceId = 0;
        options.pendingSource = null;
        return options;
    }

    public DisplayBuilder setFocusPoint(int focusX, int focusY) {
        options.focusX = focusX;
        options.focusY = focusY;
        // Goes to the hierarchy builder, so it shows only when the hierarchy is next built.
        hierarchyBuilder.setActualImageFocusPoint(new PointF(focusX, focusY));
        return this;
    }

    public DisplayBuilder setScaleType(int scaleTypes) {
        options.scaleType = scaleTypes;
        hierarchyBuilder.setActualImageScaleType(ScaleTypes.toFrescoScaleType(scaleTypes));
        return this;
    }

    public DisplayBuilder setProgressiveEnabled(boolean isEnabled) {
        options.progressiveEnabled = isEnabled;
        // Besides recording the flag, this makes the controller keep the last image when a load
        // fails.
        controllerBuilder.setRetainImageOnFailure(isEnabled);
        return this;
    }

    public DisplayBuilder setTapToRetry() {
        options.tapToRetry = true;
        return this;
    }

    public DisplayBuilder setPlaceholder(@DrawableRes int placeHolderId) {
        options.placeholderId = placeHolderId;
        // Uses the stored placeholder scale type; id 0 changes only the stored id.
        return setPlaceholderDrawableRes(placeHolderId, options.placeholderScaleType);
    }

    public DisplayBuilder setLowResEnabled(boolean lowResEnabled) {
        options.lowResEnabled = lowResEnabled;
        return this;
    }

    public DisplayBuilder setSize(int widthPx, int heightPx) {
        options.width = widthPx;
        options.height = heightPx;
        return this;
    }


    /**
     * 将图片处理为圆形
     */
    public DisplayBuilder setCircleCrop(boolean bCircle) {
        // Passing false never creates rounding params; it only turns off circle mode on ones that
        // already exist.
        if (bCircle) {
            ensureRoundingParams();
        }
        if (roundingParams != null) {
            roundingParams.setRoundAsCircle(bCircle);
        }
        options.circleCrop = bCircle;
        return this;
    }

    public DisplayBuilder useLayoutSize() {
        options.useLayoutSize = true;
        // When width or height is 0 the view must still be referenced; MATCH_PARENT or
        // WRAP_CONTENT layout values are copied as negative sizes, which loads treat as no resize.
        YzImgView draw = viewRef.get();
        if (options.width == 0 || options.height == 0) {
            ViewGroup.LayoutParams params = draw.getLayoutParams();
            if (params != null) {
                options.width = params.width;
                options.height = params.height;
            }
        }
        return this;
    }

    public ImageRequestApi setCornerRadius(int cornerRadius) {
        // A zero radius stores zeros without creating rounding params; radii reach the hierarchy
        // only at the next load.
        if (cornerRadius > 0) {
            ensureRoundingParams();
        }
        options.cornerRadiusTopLeft = cornerRadius;
        options.cornerRadiusTopRight = cornerRadius;
        options.cornerRadiusBottomLeft = cornerRadius;
        options.cornerRadiusBottomRight = cornerRadius;
        return this;
    }

    public DisplayBuilder setBorderColor(@ColorInt int borderColor) {
        // The color and the stored border width reach the rounding params during the next load.
        if (borderColor != 0) {
            ensureRoundingParams();
        }
        options.borderColor = borderColor;
        return this;
    }

    public DisplayBuilder setPlaceholderResource(@DrawableRes int id) {
        return setPlaceholderDrawableRes(id, ScaleTypes.CENTER_CROP);
    }

    @Override
    public DisplayBuilder setPlaceholderDrawableRes(@DrawableRes int id, int scaleType) {
        // Id 0 leaves the placeholder unchanged; an id that cannot be found sets a null
        // placeholder.
        if (id != 0) {
            return setPlaceholderDrawable(loadDrawable(id), scaleType);
        }
        return this;
    }

    public DisplayBuilder setPlaceholderDrawable(Drawable drawable, int scaleType) {
        options.placeholderDrawable = drawable;
        options.placeholderScaleType = scaleType;
        hierarchyBuilder.setPlaceholderImage(drawable, ScaleTypes.toFrescoScaleType(scaleType));
        return this;
    }

    public DisplayBuilder setLoadingDrawable(Drawable drawable, int scaleType) {
        options.loadingDrawable = drawable;
        options.loadingScaleType = scaleType;
        // The loading drawable is shown as the hierarchy background, and its scale type is only
        // stored.
        return setBackgroundDrawable(drawable, scaleType);
    }

    public DisplayBuilder setOverlayDrawable(Drawable drawable) {
        YzImgView draw = viewRef.get();
        // Needs both a live view and a drawable, otherwise nothing is stored; the view is made
        // clickable so the pressed-state overlay can appear.
        if (draw != null && drawable != null) {
            draw.setClickable(true);
            options.overlayDrawable = drawable;
            hierarchyBuilder.setPressedStateOverlay(drawable);
        }
        return this;
    }

    public DisplayBuilder setBackgroundDrawable(Drawable drawable, int scaleType) {
        if (drawable != null) {
            hierarchyBuilder.setBackground(drawable);
        }
        return this;
    }

    public DisplayBuilder setDefaultDrawableRes(@DrawableRes int id, int scaleType) {
        if (id != 0) {
            return setDefaultDrawable(loadDrawable(id), scaleType);
        }
        return this;
    }

    public DisplayBuilder setDefaultDrawable(Drawable drawable, int scaleType) {
        // One drawable then serves as failure, retry and placeholder image.
        setFailureDrawable(drawable, scaleType);
        setPlaceholderDrawable(drawable, scaleType);
        return this;
    }

    public DisplayBuilder setFailureDrawableRes(@DrawableRes int id, int scaleType) {
        if (id != 0) {
            return setFailureDrawable(loadDrawable(id), scaleType);
        }
        return this;
    }

    public DisplayBuilder setFailureDrawable(Drawable drawable, int scaleType) {
        options.failureDrawable = drawable;
        options.failureScaleType = scaleType;
        // A null drawable clears the stored value but leaves any image already given to the
        // hierarchy builder; a non-null one is used as both retry and failure image.
        if (drawable != null) {
            hierarchyBuilder.setRetryImage(drawable, ScaleTypes.toFrescoScaleType(scaleType));
            hierarchyBuilder.setFailureImage(drawable, ScaleTypes.toFrescoScaleType(scaleType));
        }
        return this;
    }

    public DisplayBuilder setDiskCacheEnabled(boolean isEnabled) {
        options.diskCacheEnabled = isEnabled;
        return this;
    }

    public DisplayBuilder setBackgroundResources(@DrawableRes int... resources) {
        options.backgroundResources = resources;
        if (resources == null || ImageHelper.isEmptyArray(new int[][]{resources})) {
            return this;
        }
        ArrayList<Drawable> drawables = new ArrayList<>(resources.length);
        int i = 0;
        // Zero ids are skipped and the rest are stacked in array order, so {0, a, b} draws b over
        // a.
        while (i < resources.length) {
            if (resources[i] != 0) {
                drawables.add(this.resources.getDrawable(resources[i]));
            }
            i++;
        }
        // With every id zero the hierarchy background is left untouched.
        if (drawables.size() > 0) {
            hierarchyBuilder.setBackground(new LayerDrawable(drawables.toArray(new Drawable[0])));
        }
        return this;
    }

    public DisplayBuilder setProgressDrawable(Drawable progress) {
        if (progress != null) {
            hierarchyBuilder.setProgressBarImage(progress);
        }
        return this;
    }

    public void clear() {
        // Clears by loading an empty URI through the normal path, with no listener.
        Uri uri = Uri.parse("");
        loadUriWithCallback(uri, null);
    }

    public void loadUri(Uri uri) {
        loadUriWithCallback(uri, null);
    }

    public void loadResource(@DrawableRes int id) {
        loadResourceWithCallback(id, null);
    }

    @Override
    public void loadUrl(@Nullable String url) {
        loadUrl(url, null);
    }

    public void loadResourceWithCallback(@DrawableRes int id, SimpleImageLoadListener listener) {
        Uri uri;
        // Id 0 loads an empty URI and logs a warning.
        if (id == 0) {
            uri = Uri.parse("");
            Log.w("YzIMG", "Drawable res id is 0");
        } else {
            boolean hasResource = ResourceUtils.hasResource(resources, id);
            // A resource the view's resources can provide becomes the placeholder and failure
            // image with FIT_XY and an empty URI is loaded; rounding then uses OVERLAY_COLOR until
            // the next ensureRoundingParams call sets BITMAP_ONLY again.
            if (hasResource) {
                setDefaultDrawableRes(id, ScaleTypes.FIT_XY);
                RoundingParams params = ensureRoundingParams();
                params.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                uri = Uri.parse("");
            } else {
                // Otherwise the id travels in a res-scheme URI with the decimal id as its path.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("res").path(String.valueOf(id));
                uri = builder.build();
            }
        }
        loadUriWithCallback(uri, listener);
    }

    public void loadUrl(@Nullable String url, SimpleImageLoadListener listener) {
        url = ResourceUtils.normalizeUrl(url);
        Uri uri = Uri.parse(url);
        loadUriWithCallback(uri, listener);
    }

    public void loadUriWithCallback(Uri uri, final SimpleImageLoadListener callback) {
        // A null URI starts nothing and calls no listener.
        if (uri == null) {
            return;
        }
        // UrlBuilder can rewrite the source from the scale type, size and flags before the request
        // is built.
        Uri url = UrlBuilder.buildUrl(uri, options.scaleType, options.width, options.height,
                options.progressiveEnabled ? 3 : 1,
                options.lowResEnabled,
                85);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(url);
        builder.setAutoRotateEnabled(options.tapToRetry);
        // The aspect ratio multiplies copies of the stored width and height, so repeated loads
        // resize to the same target. The inset is subtracted from both sides.
        int resizeWidth = options.width;
        int resizeHeight = options.height;
        // Example: width 200, height 100, aspectRatio 2 and sizeInset 4 give a resize of 396 by
        // 196; a zero or negative width or height means no resize.
        if (resizeWidth > 0 && resizeHeight > 0) {
            if (options.aspectRatio > 0) {
                resizeWidth *= options.aspectRatio;
                resizeHeight *= options.aspectRatio;
            }
            builder.setResizeOptions(new ResizeOptions(
                    resizeWidth - options.sizeInset,
                    resizeHeight - options.sizeInset));
        }
        // The postprocessor is added only when listeners exist; each one receives the same bitmap,
        // in list order.
        if (listeners.size() > 0) {
            builder.setPostprocessor(new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    for (BitmapListener listener : listeners) {
                        listener.onSuccess(bitmap);
                    }
                }

                @Override
                public String getName() {
                    return "YZIMG";
                }
            });
        }
        builder.setProgressiveRenderingEnabled(options.progressiveEnabled);
        if (!options.diskCacheEnabled) {
            builder.disableDiskCache();
        }
        // Radii and border are copied from options at load time, so setters called after attach
        // take effect here.
        if (roundingParams != null) {
            roundingParams.setCornersRadii(
                    options.cornerRadiusTopLeft,
                    options.cornerRadiusTopRight,
                    options.cornerRadiusBottomLeft,
                    options.cornerRadiusBottomRight);
            roundingParams.setBorder(options.borderColor, options.borderWidth);
            hierarchyBuilder.setRoundingParams(roundingParams);
        }
        // Each load replaces the listener, so only the latest load's callback is notified.
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // The subclass hook runs before the caller's listener.
                onLoadFailed(throwable);
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // When Fresco gives no image info, the configured size is reported instead.
                int width = imageInfo == null ? options.width : imageInfo.getWidth();
                int height = imageInfo == null ? options.height : imageInfo.getHeight();
                onSizeResolved(width, height);
                if (callback != null) {
                    callback.setWidth(width);
                    callback.setHeight(height);
                    callback.onComplete();
                }
            }

        });
        YzImgView target = viewRef.get();
        // Without a live view nothing is built and the callback is never called.
        if (target != null) {
            // The hierarchy is rebuilt from the builder on each load so changes made by setters
            // since attach are shown.
            target.setHierarchy(hierarchyBuilder.build());
            ImageRequest request = RequestBuilderFilter.buildRequest(builder);
            if (request != null) {
                controllerBuilder.setImageRequest(request);
                target.setController(controllerBuilder.build());
            } else {
                Log.e("YzImg", "filter build url is null, request canceled");
            }
        }
    }

    private RoundingParams ensureRoundingParams() {
        // Each call also resets the method to BITMAP_ONLY, replacing the OVERLAY_COLOR set by
        // loadResourceWithCallback.
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        return roundingParams;
    }

    /**
     * 加载尺寸确定后的回调
     */
    @CallSuper
    protected void onSizeResolved(int nativeWidth, int nativeHeight) {
    }

    @CallSuper
    protected void onLoadFailed(Throwable throwable) {
    }

    /**
     * Clears the stored radius of each corner whose flag is false, and the radii reach the
     * hierarchy at the next load; after a radius of 8, flags true, false, true, false leave 8, 0,
     * 8, 0.
     */
    public DisplayBuilder applyCornerFlags(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        boolean dirtyRounding = false;
        if (!topLeft) {
            options.cornerRadiusTopLeft = 0;
            dirtyRounding = true;
        }
        if (!topRight) {
            options.cornerRadiusTopRight = 0;
            dirtyRounding = true;
        }
        if (!bottomLeft) {
            options.cornerRadiusBottomLeft = 0;
            dirtyRounding = true;
        }
        if (!bottomRight) {
            options.cornerRadiusBottomRight = 0;
            dirtyRounding = true;
        }
        if (dirtyRounding) {
            ensureRoundingParams();
        }
        return this;
    }
}
