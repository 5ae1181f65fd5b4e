/**
 * Stand-in for MPAndroidChart 3.0.x (served only from JitPack, not here): the base of every chart.
 * It keeps the data, the highlighted values and the marker, turns a tap into a highlight, animates
 * in (phases 0..1) and draws the chart, the no-data text and the marker of each highlight.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected Description mDescription;
    protected Legend mLegend;
    protected ViewPortHandler mViewPortHandler;
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected boolean mTouchEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Paint mRenderPaint;
    protected Paint mInfoPaint;
    protected String mNoDataText = "No chart data available.";
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mViewPortHandler = new ViewPortHandler();
        mDescription = new Description();
        mLegend = new Legend();
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) {
            data.notifyDataChanged();
        }
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /** Takes in changes made to the data set after setData. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        calcMinMax();
        invalidate();
    }

    protected void calcMinMax() {
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
        // Offsets are used as given, in pixels, in this stub; the library converts each extra
        // offset from dp to pixels before it restrains the viewport.
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighLightPerTapEnabled;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Highlights these values (null clears), telling no listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(new Highlight(x, dataSetIndex), false);
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Highlights one value (null clears); with callListener the selection listener hears of it. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high == null || mData == null) {
            mIndicesToHighlight = null;
        } else {
            e = mData.getEntryForHighlight(high);
            mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        }
        if (callListener && mSelectionListener != null) {
            if (valuesToHighlight()) {
                mSelectionListener.onValueSelected(e, high);
            } else {
                mSelectionListener.onNothingSelected();
            }
        }
        invalidate();
    }

    /** The value under a touch point, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker of a highlight is drawn, in pixels. */
    protected abstract float[] getMarkerPosition(Highlight high);

    protected abstract void drawChart(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mHighLightPerTapEnabled) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
                highlightValue(null, true);
            } else {
                highlightValue(h, true);
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        mViewPortHandler.restrainViewPort(mExtraLeft, mExtraTop, mExtraRight, mExtraBottom);
    }

    /**
     * Child views get no layout in this stub, unlike the library's Chart, which lays each child
     * out over the whole chart area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        drawChart(canvas);
        drawMarkers(canvas);
        if (mDescription.isEnabled() && !TextUtils.isEmpty(mDescription.getText())) {
            // This stub draws the description with a fresh paint at its default text size and
            // always right-aligned, ignoring the description's text size, typeface and alignment,
            // which the library applies.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(mDescription.getTextColor());
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - mDescription.getXOffset(),
                    getHeight() - mDescription.getYOffset(), p);
        }
    }

    /** Refreshes the marker with each highlighted entry and draws it there. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !mDrawMarkers || !valuesToHighlight()) {
            return;
        }
        List<Highlight> highs = new ArrayList<>();
        for (Highlight h : mIndicesToHighlight) {
            highs.add(h);
        }
        for (Highlight h : highs) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(h);
            h.setDraw(pos[0], pos[1]);
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void animateX(int durationMillis) {
        animateXY(durationMillis, 0, null, null);
    }

    public void animateY(int durationMillis) {
        animateXY(0, durationMillis, null, null);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY, null, null);
    }

    /** Runs the x and y phases from 0 to 1 over the given times, redrawing as they go. */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        if (durationMillisX > 0) {
            ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
            ax.setInterpolator(Easing.getEasingFunctionFromOption(easingX));
            ax.addUpdateListener(a -> {
                mPhaseX = (float) a.getAnimatedValue();
                postInvalidate();
            });
            ax.start();
        }
        if (durationMillisY > 0) {
            ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
            ay.setInterpolator(Easing.getEasingFunctionFromOption(easingY));
            ay.addUpdateListener(a -> {
                mPhaseY = (float) a.getAnimatedValue();
                postInvalidate();
            });
            ay.start();
        }
    }
}
