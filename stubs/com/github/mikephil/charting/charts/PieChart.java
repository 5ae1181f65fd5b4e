/** Stand-in for MPAndroidChart 3.0.x (not served here): a pie or ring whose slices are the entries' shares of their sum. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends PieRadarChartBase<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mHoleColor = Color.WHITE;
    private CharSequence mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /**
     * Entry labels are never drawn in this stub, so this flag changes nothing, whereas the library
     * draws each slice's label when it is set.
     */
    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return mDrawEntryLabels;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    /**
     * This value is only stored here; this stub draws no transparent circle around the hole, while
     * the library does.
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** The share of a slice in degrees. */
    private float sliceAngle(PieEntry e, float sum) {
        return sum == 0f ? 0f : e.getY() / sum * 360f * mPhaseY;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        float sum = mData.getYValueSum();
        MPPointF c = getCenter();
        float radius = getRadius();
        RectF box = new RectF(c.x - radius, c.y - radius, c.x + radius, c.y + radius);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sliceAngle(e, sum);
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(box, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, mRenderPaint);
            if (set.isDrawValuesEnabled()) {
                float mid = (float) Math.toRadians(angle + sweep / 2f);
                float value = mUsePercentValues ? (sum == 0f ? 0f : e.getY() / sum * 100f) : e.getY();
                IValueFormatter f = set.getValueFormatter();
                String text = f == null ? String.valueOf(value) : f.getFormattedValue(value, e, 0, mViewPortHandler);
                canvas.drawText(text, c.x + (float) Math.cos(mid) * radius * 0.75f,
                        c.y + (float) Math.sin(mid) * radius * 0.75f, mInfoPaint);
            }
            angle += sweep;
        }
        if (mDrawHole && mHoleRadiusPercent > 0f) {
            Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
            hole.setColor(mHoleColor);
            canvas.drawCircle(c.x, c.y, radius * mHoleRadiusPercent / 100f, hole);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            // The centre text is drawn as a single line with the no-data paint, whereas the
            // library wraps it over several lines inside the hole using a centre-text paint of its
            // own.
            canvas.drawText(mCenterText.toString(), c.x, c.y, mInfoPaint);
        }
    }

    /** The slice under the point: inside the ring, at the angle where the slice lies. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        float distance = distanceToCenter(x, y);
        float radius = getRadius();
        if (set == null || distance > radius || (mDrawHole && distance < radius * mHoleRadiusPercent / 100f)) {
            return null;
        }
        float touchAngle = (getAngleForPoint(x, y) - mRotationAngle + 720f) % 360f;
        float sum = mData.getYValueSum();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sliceAngle(e, sum);
            if (touchAngle >= start && touchAngle < start + sweep) {
                return new Highlight(i, e.getY(), x, y, 0);
            }
            start += sweep;
        }
        return null;
    }

    /** The middle of the slice, half way across the ring. */
    @Override
    protected float[] getMarkerPosition(Highlight high) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float start = mRotationAngle;
        int index = (int) high.getX();
        for (int i = 0; i < index && i < set.getEntryCount(); i++) {
            start += sliceAngle(set.getEntryForIndex(i), sum);
        }
        float mid = (float) Math.toRadians(start + sliceAngle(set.getEntryForIndex(index), sum) / 2f);
        MPPointF c = getCenter();
        float radius = getRadius();
        float r = mDrawHole ? (radius + radius * mHoleRadiusPercent / 100f) / 2f : radius / 2f;
        return new float[]{c.x + (float) Math.cos(mid) * r, c.y + (float) Math.sin(mid) * r};
    }
}
