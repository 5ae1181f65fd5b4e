/** Stand-in for MPAndroidChart 3.0.x (not served here): a web with one spoke per entry and a polygon per data set. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class RadarChart extends PieRadarChartBase<RadarData> {
    private YAxis mYAxis;
    private XAxis mXAxis;
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private boolean mDrawWeb = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
        mXAxis = new XAxis();
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * The width is used as pixels here; the library takes the web line widths in dp and converts
     * them.
     */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    @Override
    protected void calcMinMax() {
        if (mData != null) {
            mYAxis.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        }
    }

    private int spokes() {
        int n = 0;
        for (RadarDataSet set : mData.getDataSets()) {
            n = Math.max(n, set.getEntryCount());
        }
        return n;
    }

    private float[] point(int index, float value, int spokes) {
        MPPointF c = getCenter();
        float range = mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum();
        float r = range == 0f ? 0f : (value - mYAxis.getAxisMinimum()) / range * getRadius() * mPhaseY;
        double angle = Math.toRadians(mRotationAngle + 360f / spokes * index);
        return new float[]{c.x + (float) Math.cos(angle) * r, c.y + (float) Math.sin(angle) * r};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int n = spokes();
        if (n == 0) {
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        MPPointF c = getCenter();
        if (mDrawWeb) {
            p.setColor(mWebColor);
            p.setAlpha(mWebAlpha);
            p.setStrokeWidth(mWebLineWidth);
            for (int i = 0; i < n; i++) {
                float[] end = point(i, mYAxis.getAxisMaximum(), n);
                canvas.drawLine(c.x, c.y, end[0], end[1], p);
            }
            p.setColor(mWebColorInner);
            p.setAlpha(mWebAlpha);
            p.setStrokeWidth(mInnerWebLineWidth);
            int rings = mYAxis.getLabelCount();
            for (int ring = 1; ring <= rings; ring++) {
                float v = mYAxis.getAxisMinimum() + (mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum()) * ring / rings;
                for (int i = 0; i < n; i++) {
                    float[] a = point(i, v, n);
                    float[] b = point((i + 1) % n, v, n);
                    canvas.drawLine(a[0], a[1], b[0], b[1], p);
                }
            }
        }
        for (RadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] pt = point(i, set.getEntryForIndex(i).getY(), n);
                if (i == 0) {
                    path.moveTo(pt[0], pt[1]);
                } else {
                    path.lineTo(pt[0], pt[1]);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
            p.setColor(set.getColor());
            p.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, p);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
            label.setColor(mXAxis.getTextColor());
            label.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                float[] pt = point(i, mYAxis.getAxisMaximum() * 1.1f, n);
                canvas.drawText(mXAxis.getFormattedValue(i), pt[0], pt[1], label);
            }
        }
    }

    /** The spoke nearest the touch angle. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Only the first data set gives the value in this stub; the library's radar highlighter
        // looks at every data set on the chosen spoke.
        if (mData == null || spokes() == 0 || distanceToCenter(x, y) > getRadius()) {
            return null;
        }
        int n = spokes();
        float angle = (getAngleForPoint(x, y) - mRotationAngle + 720f) % 360f;
        int index = Math.round(angle / (360f / n)) % n;
        RadarDataSet set = mData.getDataSetByIndex(0);
        float value = index < set.getEntryCount() ? set.getEntryForIndex(index).getY() : Float.NaN;
        return new Highlight(index, value, x, y, 0);
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        return point((int) high.getX(), mData.getEntryForHighlight(high).getY(), spokes());
    }
}
