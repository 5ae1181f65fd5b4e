/** Stand-in for MPAndroidChart 3.0.x (not served here): x/y charts with an x axis and left/right y axes. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected boolean mDragEnabled = true;
    protected boolean mPinchZoomEnabled;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    protected boolean mDrawGridBackground;
    protected float mXMin, mXMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** x range of the entries and y ranges of the axes. */
    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                mXMin = Math.min(mXMin, set.getEntryForIndex(i).getX());
                mXMax = Math.max(mXMax, set.getEntryForIndex(i).getX());
            }
        }
        if (mXMin > mXMax) {
            mXMin = 0f;
            mXMax = 0f;
        }
        mXAxis.calculate(mXMin, mXMax);
        float yMin = mData.getEntryCount() == 0 ? 0f : mData.getYMin();
        float yMax = mData.getEntryCount() == 0 ? 0f : mData.getYMax();
        // Both y axes get the range of all the data here, whereas MPAndroidChart gives each axis
        // the range of the data sets bound to it.
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    protected RectF content() {
        RectF r = new RectF(mViewPortHandler.getContentRect());
        if (r.width() <= 0 || r.height() <= 0) {
            r.set(mExtraLeft, mExtraTop, getWidth() - mExtraRight, getHeight() - mExtraBottom);
        }
        return r;
    }

    protected float xToPixel(float x) {
        RectF r = content();
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return r.left + (range == 0f ? 0f : (x - mXAxis.getAxisMinimum()) / range * r.width());
    }

    protected float yToPixel(float y) {
        RectF r = content();
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        // Every value maps through the left axis range here, while MPAndroidChart transforms each
        // data set by the axis it depends on.
        return r.bottom - (range == 0f ? 0f : (y - mAxisLeft.getAxisMinimum()) / range * r.height() * mPhaseY);
    }

    protected float pixelToX(float px) {
        RectF r = content();
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mXAxis.getAxisMinimum() + (r.width() == 0f ? 0f : (px - r.left) / r.width() * range);
    }

    /** Grid lines and labels of the axes. */
    protected void drawAxes(Canvas canvas) {
        RectF r = content();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mDrawGridBackground) {
            p.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, p);
        }
        // Only the left axis and the x labels are drawn here; MPAndroidChart also renders the
        // enabled right axis and the x grid lines.
        if (mAxisLeft.isEnabled()) {
            int n = mAxisLeft.getLabelCount();
            for (int i = 0; i < n; i++) {
                float v = mAxisLeft.getAxisMinimum() + (mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum()) * i / (n - 1);
                float y = yToPixel(v);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    p.setColor(mAxisLeft.getGridColor());
                    float[] dash = mAxisLeft.getGridDash();
                    p.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
                    canvas.drawLine(r.left, y, r.right, y, p);
                    p.setPathEffect(null);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    p.setColor(mAxisLeft.getTextColor());
                    canvas.drawText(mAxisLeft.getFormattedValue(v), r.left, y, p);
                }
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float step = Math.max(mXAxis.getGranularity(), 1f);
            p.setColor(mXAxis.getTextColor());
            p.setTextAlign(Paint.Align.CENTER);
            for (float x = mXAxis.getAxisMinimum(); x <= mXAxis.getAxisMaximum(); x += step) {
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? r.top : r.bottom + p.getTextSize();
                canvas.drawText(mXAxis.getFormattedValue(x), xToPixel(x), y, p);
            }
        }
    }
}
