/*
 * Zoomable variant of YzImgView: applyConfig installs a PhotoViewBuilder as the controller and an
 * Attacher bound to this view, and onDraw draws through the attacher's matrix. Because applyConfig
 * runs inside the superclass constructor, the attacher exists once construction ends, except when
 * an attribute constructor runs in edit mode, where applyConfig is skipped. The attacher is
 * recreated on attach when missing or detached from its view, is cleaned up on detach, and
 * receives the scale and listener calls directly.
 */
package com.youzan.yzimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import com.youzan.yzimg.impls.PhotoViewBuilder;
import com.youzan.yzimg.impls.ViewBuilderImpl;
import com.youzan.yzimg.photoview.Attacher;
import com.youzan.yzimg.photoview.OnPhotoTapListener;
import com.youzan.yzimg.photoview.OnScaleChangeListener;
import com.youzan.yzimg.photoview.OnViewTapListener;

public class YzPhotoView extends YzImgView {
    /**
     * Set during the superclass constructor through applyConfig. It has no initializer, because an
     * initializer would run after super() and reset it to null.
     */
    private Attacher attacher;

    public YzPhotoView(Context context, DisplayOptions displayOptions) {
        super(context, displayOptions);
    }

    public YzPhotoView(Context context) {
        super(context);
    }

    public YzPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YzPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YzPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void ensureAttacher() {
        // Creates a new Attacher when there is none or when the existing one reports no image
        // view.
        if (attacher == null || attacher.getImageView() == null) {
            attacher = new Attacher(this);
        }
    }

    @Override
    protected final void applyConfig(DisplayOptions options) {
        // A new PhotoViewBuilder is installed before super.applyConfig, so
        // getOrCreateImageController returns it instead of creating a default ViewBuilderImpl;
        // each call replaces the previous builder.
        PhotoViewBuilder photoViewBuilder = new PhotoViewBuilder();
        setImageController(photoViewBuilder);
        // autoResize is not used by the photo view
        options.autoResize = false;
        super.applyConfig(options);
        // The attacher is created after attachView and then handed to the builder.
        ensureAttacher();
        photoViewBuilder.setAttacher(attacher);
    }

    /**
     * you should not call those two methods unless you really know what you want to do
     */
    @Override
    @Deprecated
    public final ViewBuilderImpl getOrCreateImageController() {
        return super.getOrCreateImageController();
    }

    @Override
    @Deprecated
    public final void setImageController(ViewBuilderImpl imageController) {
        super.setImageController(imageController);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The attacher's matrix is concatenated between save and restoreToCount, so zoom and pan
        // affect only this view's own drawing and not later draws on the canvas.
        int saveCount = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onAttachedToWindow() {
        // reapply attacher only if it is in run-time mode
        if (!isInEditMode()) {
            // Runs before super, so the attacher is in place when the superclass loads a pending
            // XML URL.
            ensureAttacher();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleaned up before the superclass detaches; on the next attach, ensureAttacher checks it
        // again.
        attacher.cleanup();
        super.onDetachedFromWindow();
    }

    public float getMinimumScale() {
        // Scale limits and the current scale are held by the attacher; these getters and setters
        // only forward to it.
        return attacher.getMinimumScale();
    }

    public void setMinimumScale(float minimumScale) {
        attacher.setMinimumScale(minimumScale);
    }

    public float getMediumScale() {
        return attacher.getMediumScale();
    }

    public void setMediumScale(float mediumScale) {
        attacher.setMediumScale(mediumScale);
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public void setMaximumScale(float maximumScale) {
        attacher.setMaximumScale(maximumScale);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setOrientation(int orientation) {
        attacher.setOrientation(orientation);
    }

    public void setZoomTransitionDuration(long durationMillis) {
        attacher.setZoomTransitionDuration(durationMillis);
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        this.attacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.attacher.setOnDoubleTapListener(onDoubleTapListener);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        this.attacher.setOnScaleChangeListener(onScaleChangeListener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Long clicks are given to the attacher rather than stored in View's own listener slot.
        this.attacher.setOnLongClickListener(l);
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return this.attacher.getOnPhotoTapListener();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.attacher.setOnPhotoTapListener(listener);
    }

    public OnViewTapListener getOnViewTapListener() {
        return this.attacher.getOnViewTapListener();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.attacher.setOnViewTapListener(listener);
    }
}
