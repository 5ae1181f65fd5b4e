/** Stand-in for MPAndroidChart 3.0.x (not served here): what round charts (pie, radar) share. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class PieRadarChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected boolean mRotateEnabled = true;
    protected float mRotationAngle = 270f;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return mRotateEnabled;
    }

    public void setRotationAngle(float angle) {
        // A negative angle stays negative here (-90 gives -90), while the library normalizes it
        // into 0..360, so -90 becomes 270.
        mRotationAngle = angle % 360f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public MPPointF getCenter() {
        return new MPPointF(getWidth() / 2f, getHeight() / 2f);
    }

    public float getRadius() {
        RectF content = mViewPortHandler.getContentRect();
        float w = content.width() > 0 ? content.width() : getWidth();
        float h = content.height() > 0 ? content.height() : getHeight();
        return Math.min(w, h) / 2f;
    }

    public float distanceToCenter(float x, float y) {
        MPPointF c = getCenter();
        return (float) Math.hypot(x - c.x, y - c.y);
    }

    /** Angle of a point around the centre, clockwise from 3 o'clock, 0..360. */
    public float getAngleForPoint(float x, float y) {
        MPPointF c = getCenter();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        return (float) ((angle + 360d) % 360d);
    }
}
