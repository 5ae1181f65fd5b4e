package com.youzan.meiye.core.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: its track, the progress arc and a second arc after it (the income sum shows the
 * withdrawable and the to-settle share of the total so), both in percent of the full ring.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = Color.LTGRAY;
    private int progressColor = Color.rgb(0x4A, 0x90, 0xE2);
    private int secondProgressColor = Color.rgb(0xFF, 0x98, 0x00);
    private int progress;
    private int secondProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** The colour of the ring's track. */
    public void setCricleColor(int color) {
        circleColor = color;
        invalidate();
    }

    /** The first arc, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** The arc after the first, 0 to 100. */
    public void setSecondProgress(int secondProgress) {
        this.secondProgress = Math.max(0, Math.min(100, secondProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the smaller side and never under 4 px. A 200 x 120 view gets a
        // 12 px stroke.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the path, so the oval is inset by half the stroke. Without the
        // inset, the outer half of the ring would be cut off at the view's edges.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(circleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Percent becomes sweep degrees: 25 gives 90°.
        float first = 360f * progress / 100f;
        paint.setColor(progressColor);
        // The angle -90 starts the arc at twelve o'clock, and it sweeps clockwise.
        canvas.drawArc(oval, -90, first, false, paint);
        paint.setColor(secondProgressColor);
        // The second arc starts where the first one ends. With 25 and 50 it sweeps 180° from three
        // o'clock.
        canvas.drawArc(oval, -90 + first, 360f * secondProgress / 100f, false, paint);
    }
}
