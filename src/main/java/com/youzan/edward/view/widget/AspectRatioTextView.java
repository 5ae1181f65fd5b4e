/*
 * A TextView that shows an aspect-ratio option, either as its title or as the X:Y pair, and marks
 * the selected state with a filled dot drawn under the text. The ratio is read from XML attributes
 * at construction and can be replaced later by setAspectRatio. Calling getAspectRatio(true) flips
 * X and Y in place and refreshes the label. One active color drives both the dot paint and the
 * selected text color.
 */
package com.youzan.edward.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.youzan.edward.ResourceIds;
import com.youzan.edward.model.AspectRatio;

import java.util.Locale;

public class AspectRatioTextView extends TextView {
    /**
     * Reused by onDraw for each frame's clip rectangle, so drawing allocates no Rect.
     */
    private final Rect clipBounds = new Rect();
    private int dotSize;
    private float ratioX, ratioY;
    /**
     * X divided by Y, or 0 when either part is 0; swapRatio treats that zero as the sign that no
     * ratio is set.
     */
    private float aspectRatio;
    private String title;
    private Paint activePaint;

    public AspectRatioTextView(Context context) {
        this(context, null);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context.obtainStyledAttributes(attrs,
                ResourceIds.styleable.ucrop_AspectRatioTextView));
    }

    /**
     * Needs API 21, where the four-argument TextView constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context.obtainStyledAttributes(attrs,
                ResourceIds.styleable.ucrop_AspectRatioTextView));
    }

    private void swapRatio() {
        // A nonzero ratio means both parts are nonzero, so the division after the swap cannot
        // divide by zero; for 16:9 the result is 9:16, which is 0.5625.
        if (aspectRatio != 0) {
            float tempRatio = ratioX;
            ratioX = ratioY;
            ratioY = tempRatio;
            aspectRatio = ratioX / ratioY;
        }
    }

    private void applyColor(@ColorInt int color) {
        if (activePaint != null) {
            activePaint.setColor(color);
        }
        // The selected state takes the given color, while the second spec holds only 0, matches
        // any state and falls back to the widget color.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{0}},
                new int[]{
                        color,
                        ContextCompat.getColor(getContext(), ResourceIds.color.ucrop_color_widget)
                }));
    }

    private void loadAttributes(@NonNull TypedArray attributes) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        title = attributes.getString(ResourceIds.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title);
        ratioX = attributes.getFloat(ResourceIds.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x, 0);
        ratioY = attributes.getFloat(ResourceIds.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y, 0);
        if (ratioX != 0 && ratioY != 0) {
            aspectRatio = ratioX / ratioY;
        } else {
            aspectRatio = 0;
        }

        dotSize = getContext().getResources().getDimensionPixelSize(ResourceIds.dimen.ucrop_size_dot_scale_text_view);

        // The paint must exist before applyColor below, which colors it only when it is non-null.
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);

        updateText();
        applyColor(getResources().getColor(ResourceIds.color.ucrop_color_widget_active));
        // Recycled last, because every attribute read above must happen before the array is
        // returned.
        attributes.recycle();
    }

    private void updateText() {
        if (!TextUtils.isEmpty(title)) {
            setText(title);
        } else {
            // Each part is truncated to int, so a ratio of 1.5 by 2 reads "1:2"; Locale.US keeps
            // the digits ASCII.
            setText(String.format(Locale.US, "%d:%d", (int) ratioX, (int) ratioY));
        }
    }

    /**
     * Method that retrieves aspect ratio of current view.
     *
     * @param reverse reverse ratio if true
     * @return aspect ratio - 0 if X or Y values are 0
     */
    public float getAspectRatio(boolean reverse) {
        // Reversing changes the stored state, not just the returned value, so calling with true
        // twice gives back the original ratio. The label is rewritten too, unless a title hides
        // the numbers.
        if (reverse) {
            swapRatio();
            updateText();
        }
        return aspectRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.getClipBounds(clipBounds);
            float centerX = (clipBounds.right - clipBounds.left) / 2.0F;
            // The dot sits one dotSize above the clip bottom, with radius dotSize / 2 in integer
            // division, so a 5-pixel dotSize gives radius 2.
            int dotY = clipBounds.bottom - dotSize;
            canvas.drawCircle(centerX, dotY, dotSize / 2, activePaint);
        }
    }

    public void setActiveColor(@ColorInt int color) {
        applyColor(color);
        invalidate();
    }

    public void setAspectRatio(@NonNull AspectRatio aspectRatio) {
        title = aspectRatio.getTitle();
        ratioX = aspectRatio.getRatioX();
        ratioY = aspectRatio.getRatioY();
        if (ratioX != 0 && ratioY != 0) {
            this.aspectRatio = ratioX / ratioY;
        } else {
            this.aspectRatio = 0;
        }
        updateText();
    }
}
