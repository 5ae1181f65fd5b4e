/*
 * Reserves space after every item except the last in getItemOffsets and paints a line in that
 * space in onDraw; both skip the last adapter position and items without one by the same test. The
 * line is painted with a Paint fill of a float thickness or with a drawable, and the constructor
 * used decides which of the two is null. Reserved space is rounded up to whole pixels, so a
 * fractional thickness still gets room.
 */
package com.youzan.meiye.ui.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line between the rows of a list. The orientation is the line's: 0 draws horizontal lines under
 * the rows of a vertical list, 1 draws vertical lines right of the items of a horizontal list. No
 * line follows the last item. The line is a colour of a given thickness in pixels, or a drawable
 * (its intrinsic size is the thickness), or by default one pixel of a light grey.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LINE = 0;
    public static final int VERTICAL_LINE = 1;

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    /**
     * Any value other than HORIZONTAL_LINE falls into the vertical branch of both offset and draw
     * code.
     */
    private final int orientation;
    /**
     * Thickness in pixels, possibly fractional, such as 0.5 from the double constructor.
     */
    private final float thickness;
    private final Paint paint;
    private final Drawable drawable;

    /**
     * Default line: 1 px of DEFAULT_COLOR.
     */
    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, 1f, DEFAULT_COLOR);
    }

    public DividerItemDecoration(Context context, int orientation, int height, int color) {
        this(context, orientation, (float) height, color);
    }

    public DividerItemDecoration(Context context, int orientation, double height, int color) {
        this(context, orientation, (float) height, color);
    }

    /**
     * The context is not used in this constructor.
     */
    public DividerItemDecoration(Context context, int orientation, float height, int color) {
        this.orientation = orientation;
        this.thickness = height;
        this.drawable = null;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int drawableId) {
        this.orientation = orientation;
        this.drawable = ContextCompat.getDrawable(context, drawableId);
        this.paint = null;
        // Thickness is the drawable's intrinsic height for horizontal lines and its width for
        // vertical ones; a missing drawable, or an intrinsic size of -1, becomes 1 through the max
        // below.
        int size = drawable == null ? 0
                : orientation == HORIZONTAL_LINE ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        this.thickness = Math.max(size, 1);
    }

    /** Space the line takes, in whole pixels. */
    int lineSize() {
        // Rounds up so a line never loses room: 0.5 gives 1 px, 1.5 gives 2 px.
        return (int) Math.ceil(thickness);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // The last position is count - 1, so it gets no space; with no items every child is
        // skipped. Zeroing outRect matters because RecyclerView hands in a reused Rect.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == HORIZONTAL_LINE) {
            outRect.set(0, 0, 0, lineSize());
        } else {
            outRect.set(0, 0, lineSize(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same skip rule as getItemOffsets, so a line is only drawn where space was reserved.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float left;
            float top;
            float right;
            float bottom;
            if (orientation == HORIZONTAL_LINE) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                // The line starts below the child's bottom margin and follows its translationY, so
                // it moves with items being animated.
                top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
                bottom = top + thickness;
            } else {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                left = child.getRight() + lp.rightMargin + child.getTranslationX();
                right = left + thickness;
            }
            if (drawable != null) {
                // Drawable bounds are ints: left and top are truncated while right and bottom
                // round up, so a fractional edge is covered rather than cut.
                drawable.setBounds((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
                drawable.draw(c);
            } else {
                // Paint path draws with float coordinates, so a 0.5 px line is drawn at half a
                // pixel inside the 1 px space reserved.
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
