/*
 * Draws the scanner overlay: a dimmed mask around a centred window, corner brackets, a sweeping
 * gradient line and an optional hint below the window. The window is square by default, sized from
 * the display and clamped, and XML attributes can override its width, height, offsets, hint and
 * colour. onDraw schedules another frame every 20 ms, so the scan line moves 5 pixels per frame.
 * getPreviewRect hands the same window to the decoder as its crop area.
 */
package com.youzan.scan;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.youzan.meiyehd.R;

public class FinderView extends AbsFinderView {
    /**
     * One paint shared by every draw step, so each step resets alpha, colour or shader before use.
     */
    protected final Paint paint;
    private final int maskColor;
    private String hint;

    private int finderWidth;
    private int finderHeight;

    private int cornerLength;

    private int finderColor;

    private int offsetX;
    private int offsetY;
    private int scanLinePosition;

    /**
     * Static, so every new instance overwrites it with the current display density.
     */
    private static float density;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        density = res.getDisplayMetrics().density;

        Point size = CameraUtils.getDisplaySize(context);
        // Example: a 1080x1920 display gives 1080*5/8 = 675 and 1920*5/8 = 1200, clamped to 675,
        // so the window is 675 square.
        this.finderWidth = this.finderHeight =
                Math.min(clampDimension(size.x, 240, 1200), clampDimension(size.y, 240, 675));

        this.finderColor = 0xff00ff00;

        // Must run before the paint takes finderColor so that a styled colour is applied.
        readStyle(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.finderColor);
        this.cornerLength = (int) (15 * density);
        this.maskColor = res.getColor(R.color.finder_mask);
    }

    /**
     * Takes five eighths of input and clamps it to [min, max]; e.g. 300 gives 187, raised to 240.
     */
    private int clampDimension(int input, int min, int max) {
        int actual = input * 5 / 8;
        if (actual < min) {
            return min;
        }
        return actual > max ? max : actual;
    }

    /**
     * Attributes override the defaults from the constructor; hint and colour must be resource
     * references, and an id of 0 keeps the default.
     */
    private void readStyle(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.finder_style);
        try {
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);

                if (attr == R.styleable.finder_style_finder_width) {
                    finderWidth = a.getDimensionPixelSize(R.styleable.finder_style_finder_width, finderWidth);
                } else if (attr == R.styleable.finder_style_finder_height) {
                    finderHeight = a.getDimensionPixelSize(R.styleable.finder_style_finder_height, finderHeight);
                } else if (attr == R.styleable.finder_style_finder_x_offset) {
                    offsetX = a.getDimensionPixelSize(R.styleable.finder_style_finder_x_offset, offsetX);
                } else if (attr == R.styleable.finder_style_finder_y_offset) {
                    offsetY = a.getDimensionPixelSize(R.styleable.finder_style_finder_y_offset, offsetY);
                } else if (attr == R.styleable.finder_style_finder_help) {
                    int id = a.getResourceId(R.styleable.finder_style_finder_help, 0);
                    if (id != 0) {
                        this.hint = getResources().getString(id);
                    }
                } else if (attr == R.styleable.finder_style_finder_color) {
                    int id = a.getResourceId(R.styleable.finder_style_finder_color, 0);
                    if (id != 0) {
                        this.finderColor = getResources().getColor(id);
                    }
                }
            }
        } finally {
            a.recycle();
        }
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
        invalidate();
    }

    @Override
    public Rect getPreviewRect() {
        // Centres the window in the view, then shifts it by the offsets; e.g. width 1080, window
        // 675, left 0 and no offset give left 202 and right 877.
        int finderLeft = getLeft() + ((getWidth() - this.finderWidth) / 2) + this.offsetX;
        int finderTop = getTop() + ((getHeight() - this.finderHeight) / 2) + this.offsetY;
        int finderRight = finderLeft + this.finderWidth;
        int finderBottom = finderTop + this.finderHeight;
        return new Rect(finderLeft, finderTop, finderRight, finderBottom);
    }

    /**
     * Four bands above, below, left and right of the window leave the window itself undimmed.
     */
    private void drawMask(Canvas canvas, Rect previewRect) {
        this.paint.setAlpha(255);
        this.paint.setColor(this.maskColor);
        canvas.drawRect(getLeft(), getTop(), getRight(), previewRect.top, this.paint);
        canvas.drawRect(getLeft(), previewRect.bottom, getRight(), getBottom(), this.paint);
        canvas.drawRect(getLeft(), previewRect.top, previewRect.left, previewRect.bottom, this.paint);
        canvas.drawRect(previewRect.right, previewRect.top, getRight(), previewRect.bottom, this.paint);
    }

    /**
     * Each corner is two bars, cornerLength long and 10 px thick, meeting in an L.
     */
    private void drawCorners(Canvas canvas, Rect previewRect) {
        this.paint.setAlpha(255);
        this.paint.setColor(this.finderColor);
        canvas.drawRect(previewRect.left, previewRect.top, previewRect.left + this.cornerLength,
                previewRect.top + 10, this.paint);
        canvas.drawRect(previewRect.left, previewRect.top, previewRect.left + 10,
                previewRect.top + this.cornerLength, this.paint);

        canvas.drawRect(previewRect.right - this.cornerLength, previewRect.top,
                previewRect.right, previewRect.top + 10, this.paint);
        canvas.drawRect(previewRect.right - 10, previewRect.top,
                previewRect.right, previewRect.top + this.cornerLength, this.paint);

        canvas.drawRect(previewRect.left, previewRect.bottom - 10,
                previewRect.left + this.cornerLength, previewRect.bottom, this.paint);
        canvas.drawRect(previewRect.left, previewRect.bottom - this.cornerLength,
                previewRect.left + 10, previewRect.bottom, this.paint);

        canvas.drawRect(previewRect.right - this.cornerLength, previewRect.bottom - 10,
                previewRect.right, previewRect.bottom, this.paint);
        canvas.drawRect(previewRect.right - 10, previewRect.bottom - this.cornerLength,
                previewRect.right, previewRect.bottom, this.paint);
    }

    private void drawScanLine(Canvas canvas, Rect previewRect) {
        this.paint.setAlpha(255);
        // Zero means not yet placed, so the first frame starts the line at the window's top.
        if (this.scanLinePosition == 0) {
            this.scanLinePosition = previewRect.top;
        }
        this.scanLinePosition += 5;
        // Wraps before the 15 px line passes the bottom; e.g. top 200, bottom 600: positions 205,
        // 210 and up to 580, then 585 reaches the limit and resets to 200.
        if (this.scanLinePosition >= previewRect.bottom - 15) {
            this.scanLinePosition = previewRect.top;
        }

        // Vertical gradient over the line's 15 px height, transparent at both ends and finderColor
        // in the middle.
        LinearGradient gradient = new LinearGradient(previewRect.left,
                this.scanLinePosition,
                previewRect.left,
                this.scanLinePosition + 15,
                new int[]{0, this.finderColor, 0},
                new float[]{0.1f, 0.5f, 0.9f},
                Shader.TileMode.CLAMP);
        this.paint.setShader(gradient);
        RectF rect = new RectF(previewRect.left + 10, this.scanLinePosition,
                previewRect.right - 10, this.scanLinePosition + 15);
        canvas.drawOval(rect, this.paint);
        // Clears the shader so later draws with the shared paint use plain colours.
        this.paint.setShader(null);
    }

    private void drawHint(Canvas canvas, Rect previewRect) {
        if (!TextUtils.isEmpty(hint)) {
            this.paint.setColor(Color.WHITE);
            this.paint.setTextSize(16 * density);
            this.paint.setAlpha(170);
            this.paint.setTypeface(Typeface.create("System", Typeface.NORMAL));

            float textWidth = this.paint.measureText(this.hint);

            // Centred across the whole view, with its baseline 40 dp below the window's bottom
            // edge.
            float x = (getWidth() - textWidth) / 2;
            canvas.drawText(this.hint, x, previewRect.bottom + 40 * density, this.paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect previewRect = getPreviewRect();
        drawMask(canvas, previewRect);
        drawCorners(canvas, previewRect);
        drawScanLine(canvas, previewRect);
        drawHint(canvas, previewRect);

        // Schedules the next frame in 20 ms, which drives the scan-line animation at about 50
        // frames per second.
        postInvalidateDelayed(20);
    }
}
