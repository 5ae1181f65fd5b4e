/*
 * Draws rows of filled semicircles along whichever edges are switched on, in a colour read from
 * attributes, behind the ConstraintLayout's children. The constructor reads the edges, the colour
 * and the radius (3dp by default) and builds the paint. onDraw walks each enabled pair of edges,
 * placing circles of diameter 2 * waveRadius every 3 * waveRadius. In the layout editor nothing is
 * read or drawn.
 */
package com.youzan.meiye.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.R;

/**
 * 波纹布局
 */

public class WaveLayout extends ConstraintLayout{
    private Context context;
    private Paint paint;
    private int waveRadius;
    private boolean topWave,leftWave,rightWave,bottomWave;
    /**
     * Reused for every arc, so drawing allocates nothing.
     */
    private RectF rect = new RectF();

    public WaveLayout(Context context) {
        this(context,null);
    }

    public WaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        if (!isInEditMode()) {
            TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.WaveLayout);
            int color = a.getColor(R.styleable.WaveLayout_WaveBackground, ContextCompat.getColor(this.context, R.color.base_normal_bg));
            topWave = a.getBoolean(R.styleable.WaveLayout_WaveTop, false);
            leftWave = a.getBoolean(R.styleable.WaveLayout_WaveLeft, false);
            rightWave = a.getBoolean(R.styleable.WaveLayout_WaveRight, false);
            bottomWave = a.getBoolean(R.styleable.WaveLayout_WaveBottom, false);
            waveRadius = a.getDimensionPixelSize(R.styleable.WaveLayout_WaveRadius, DensityUtil.dip2px(this.context, 3.0));
            a.recycle();

            // ViewGroups skip onDraw by default; without this no semicircles appear.
            setWillNotDraw(false);
            paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // waveRadius must be positive, since each pass advances by 3 * waveRadius. With radius
            // 3 and width 20, circles start at x 3 and 12, and 21 ends the loop.
            int baseTranslate = waveRadius;
            while (baseTranslate < width) {
                if (topWave) {
                    // The circle is centred on the top edge; sweeping clockwise from 0 to 180
                    // degrees draws only its lower half, the part inside the view.
                    rect.set(baseTranslate, -waveRadius, baseTranslate + 2 * waveRadius, waveRadius);
                    canvas.drawArc(rect, 0, 180, true, paint);
                }
                if (bottomWave) {
                    rect.set(baseTranslate, height - waveRadius, baseTranslate + 2 * waveRadius, height + waveRadius);
                    canvas.drawArc(rect, 180, 180, true, paint);
                }
                baseTranslate += 3 * waveRadius;
            }

            baseTranslate = waveRadius;

            // Only the start is tested, so the last semicircle may cross the far edge and be
            // clipped.
            while (baseTranslate < height) {
                if (leftWave) {
                    rect.set(-waveRadius, baseTranslate, waveRadius, baseTranslate + 2 * waveRadius);
                    // Starting at 270 degrees and sweeping 180 keeps the right half, inside the
                    // view; the right edge starts at 90 to keep the left half.
                    canvas.drawArc(rect, 270, 180, true, paint);
                }
                if (rightWave) {
                    rect.set(width - waveRadius, baseTranslate, width + waveRadius, baseTranslate + 2 * waveRadius);
                    canvas.drawArc(rect, 90, 180, true, paint);
                }
                baseTranslate += 3 * waveRadius;
            }
        }
    }

}
