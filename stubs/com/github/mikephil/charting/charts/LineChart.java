/** Stand-in for MPAndroidChart 3.0.x (not served here): lines through the entries, with optional fill and circles. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        drawAxes(canvas);
        RectF r = content();
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : mData.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (count == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(xToPixel(e.getX()), yToPixel(e.getY()));
                } else {
                    path.lineTo(xToPixel(e.getX()), yToPixel(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(xToPixel(set.getEntryForIndex(count - 1).getX()), r.bottom);
                fill.lineTo(xToPixel(set.getEntryForIndex(0).getX()), r.bottom);
                fill.close();
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
            line.setColor(set.getColor());
            // The library strokes highlight lines with the data set's highlight line width; this
            // stub always uses a fixed 1 pixel width instead.
            line.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, line);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setColor(set.getColor());
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    // Circles come out at half the data set's circle radius here, while the
                    // library draws them with the full radius.
                    canvas.drawCircle(xToPixel(e.getX()), yToPixel(e.getY()), set.getCircleRadius() / 2f, mRenderPaint);
                }
            }
        }
        if (valuesToHighlight()) {
            for (Highlight h : mIndicesToHighlight) {
                LineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
                Entry e = mData.getEntryForHighlight(h);
                if (set == null || e == null) {
                    continue;
                }
                line.setColor(set.getHighLightColor());
                line.setStrokeWidth(1f);
                if (set.isVerticalHighlightIndicatorEnabled()) {
                    canvas.drawLine(xToPixel(e.getX()), r.top, xToPixel(e.getX()), r.bottom, line);
                }
                if (set.isHorizontalHighlightIndicatorEnabled()) {
                    canvas.drawLine(r.left, yToPixel(e.getY()), r.right, yToPixel(e.getY()), line);
                }
            }
        }
    }

    /** The entry of the first data set whose x is nearest the touch. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Only the first data set is searched in this stub; the library's highlighter checks every
        // highlightable data set and picks the closest value among them.
        LineDataSet set = mData == null ? null : mData.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0 || !set.isHighlightEnabled()) {
            return null;
        }
        float xValue = pixelToX(x);
        Entry nearest = set.getEntryForIndex(0);
        for (int i = 1; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (Math.abs(e.getX() - xValue) < Math.abs(nearest.getX() - xValue)) {
                nearest = e;
            }
        }
        return new Highlight(nearest.getX(), nearest.getY(), xToPixel(nearest.getX()), yToPixel(nearest.getY()), 0);
    }

    @Override
    protected float[] getMarkerPosition(Highlight high) {
        Entry e = mData.getEntryForHighlight(high);
        return new float[]{xToPixel(e.getX()), yToPixel(e.getY())};
    }
}
