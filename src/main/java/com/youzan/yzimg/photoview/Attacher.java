/*
 * Keeps one Matrix as the whole zoom state. Every gesture changes it with postScale or
 * postTranslate, then checkBounds pulls the image back over the view, and the view is invalidated
 * to redraw. Touches pass from onTouch to a ScaleGestureDetector for pinches and to a
 * GestureDetector for drags, taps, double taps and long presses. The view is held weakly, and
 * every path returns early once it is gone or cleanup() has run.
 */
package com.youzan.yzimg.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import java.lang.ref.WeakReference;

/**
 * Zoom and pan of a drawee view: pinch to zoom between the minimum and maximum scale, double tap to
 * step through medium / maximum / minimum, drag to pan a zoomed image (handing the drag to the parent
 * at an edge, so a pager can still swipe), taps and long presses to the listeners. The view draws
 * through {@link #getDrawMatrix()}.
 */
public class Attacher implements View.OnTouchListener {
    /**
     * Values for setOrientation; checkBounds reports the horizontal or the vertical edge
     * accordingly.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Held weakly so the Attacher does not keep the view alive; every use goes through
     * getImageView() and copes with null.
     */
    private WeakReference<DraweeView<GenericDraweeHierarchy>> viewRef;
    private final Matrix matrix = new Matrix();
    /**
     * Every scale change is clamped to minimumScale..maximumScale, and double tap steps through
     * minimum, medium and maximum.
     */
    private float minimumScale = 1.0f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;
    private long zoomTransitionDuration = 200L;
    private int orientation = HORIZONTAL;
    private boolean allowParentInterceptOnEdge = true;
    /**
     * Stays -1 until setImageSize(). While it is unknown, getDisplayRect uses the view's area
     * instead of the image's.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private OnScaleChangeListener scaleChangeListener;
    private View.OnLongClickListener longClickListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public Attacher(DraweeView<GenericDraweeHierarchy> view) {
        viewRef = new WeakReference<>(view);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The target is clamped and then applied as a relative factor. Example: scale 2.8
                // with a pinch factor of 1.2 gives 3.36, which is clamped to 3.0, so scaleBy
                // receives about 1.071.
                float target = Math.max(minimumScale, Math.min(maximumScale, getScale() * factor));
                scaleBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are ignored while a pinch runs, so the two never move the matrix at the
                // same time.
                if (scaleDetector.isInProgress()) return false;
                // GestureDetector reports distance as previous minus current position, so negating
                // it moves the image with the finger.
                matrix.postTranslate(-dx, -dy);
                boolean atEdge = checkBounds();
                ViewParent parent = getImageView() == null ? null : getImageView().getParent();
                if (parent != null) {
                    // The parent may intercept only when edge handoff is allowed and the image is
                    // at an edge, which lets a pager take over the swipe.
                    parent.requestDisallowInterceptTouchEvent(!(allowParentInterceptOnEdge && atEdge));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A custom double-tap listener sees single taps first and can consume them.
                if (doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e)) return true;
                View view = getImageView();
                if (view == null) return false;
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // The coordinates are fractions of the drawn image: with rect left 100 and
                    // width 800, a tap at x 500 reports 0.5.
                    photoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // Taps outside the image, or with no photo listener, go to the view listener with
                // raw view coordinates.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(view, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) return doubleTapListener.onDoubleTap(e);
                float scale = getScale();
                // Example with the defaults: 1.0 goes to 1.75, 1.75 to 3.0, and 3.0 back to 1.0,
                // each zooming around the tap point.
                float target = scale < mediumScale ? mediumScale : scale < maximumScale ? maximumScale : minimumScale;
                setScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View view = getImageView();
                if (longClickListener != null && view != null) longClickListener.onLongClick(view);
            }
        });
    }

    public DraweeView<GenericDraweeHierarchy> getImageView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Claims the gesture from the parent on every down; onScroll hands it back at an edge.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so both detectors receive the whole gesture.
        return true;
    }

    public Matrix getDrawMatrix() {
        return matrix;
    }

    /** The image got its size: the zoom starts over. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // Resets to identity, which is scale 1.0 with no pan, whatever the current zoom.
        matrix.reset();
        invalidate();
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The scale is the length of the matrix's first column, so it stays correct if the matrix
        // ever holds rotation; for a pure scale it equals MSCALE_X.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale) {
        View view = getImageView();
        float x = view == null ? 0 : view.getWidth() / 2f;
        float y = view == null ? 0 : view.getHeight() / 2f;
        setScale(scale, x, y);
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Clamped to the configured range and then turned into a factor relative to the current
        // scale, because postScale multiplies.
        scale = Math.max(minimumScale, Math.min(maximumScale, scale));
        scaleBy(scale / getScale(), focusX, focusY);
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        // postScale keeps the focus point fixed on screen; checkBounds may then shift the image to
        // keep it over the view.
        matrix.postScale(factor, factor, focusX, focusY);
        checkBounds();
        invalidate();
        if (scaleChangeListener != null) {
            // The listener gets the relative factor that was applied, not the absolute scale.
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    /** The image's area as drawn (the view's area while the image size is unknown), or null without a view. */
    private RectF getDisplayRect() {
        DraweeView<GenericDraweeHierarchy> view = getImageView();
        if (view == null) return null;
        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        // getActualImageBounds replaces rect with where the hierarchy places the image inside the
        // view, before the zoom matrix maps it.
        if (imageWidth > 0 && imageHeight > 0 && view.hasHierarchy()) {
            view.getHierarchy().getActualImageBounds(rect);
        }
        matrix.mapRect(rect);
        return rect;
    }

    /** Keeps the drawn area over the view; returns whether it touches an edge along the orientation. */
    private boolean checkBounds() {
        View view = getImageView();
        RectF rect = getDisplayRect();
        // With no view, the result counts as being at an edge.
        if (view == null || rect == null) return true;
        float w = view.getWidth(), h = view.getHeight();
        float dx = 0, dy = 0;
        // Example: a view width of 1000 with a drawn width of 600 at left 100 gives dx 100, which
        // centers the image at left 200. A drawn width of 2000 at left 50 gives dx -50, so its
        // left edge meets the view's.
        if (rect.width() <= w) dx = (w - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < w) dx = w - rect.right;
        if (rect.height() <= h) dy = (h - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < h) dy = h - rect.bottom;
        matrix.postTranslate(dx, dy);
        // True when a correction was needed along the orientation or the image fits that
        // dimension; onScroll treats this as being at an edge.
        return orientation == HORIZONTAL ? dx != 0 || rect.width() <= w : dy != 0 || rect.height() <= h;
    }

    private void invalidate() {
        View view = getImageView();
        if (view != null) view.invalidate();
    }

    /** The view is gone: stop listening to it. */
    public void cleanup() {
        // After this, getImageView() returns null, so later gestures and calls that need the view
        // do nothing.
        View view = getImageView();
        if (view != null) view.setOnTouchListener(null);
        if (viewRef != null) viewRef.clear();
        viewRef = null;
    }

    public float getMinimumScale() {
        return minimumScale;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public float getMediumScale() {
        return mediumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setZoomTransitionDuration(long durationMillis) {
        // A negative value falls back to 200.
        this.zoomTransitionDuration = durationMillis < 0 ? 200L : durationMillis;
    }

    public long getZoomTransitionDuration() {
        return zoomTransitionDuration;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        this.allowParentInterceptOnEdge = allow;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleChangeListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
