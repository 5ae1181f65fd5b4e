/*
 * Moves the canvas before the normal TextView drawing, so that a left compound drawable and its
 * text sit centred as one block horizontally, or a top drawable and its text sit centred
 * vertically. The left drawable is checked first, so when both are set only the horizontal shift
 * is applied. setTopDrawable replaces the top drawable and keeps the other three compound
 * drawables.
 */
package com.youzan.meiye.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 存在左侧或顶部图片时，使图片和文字整体居中
 */
public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the resource through ContextCompat; if it resolves to null, the current drawables stay
     * as they are. Slots 0, 2 and 3 of getCompoundDrawables are left, right and bottom, and they
     * are passed back unchanged.
     */
    public void setTopDrawable(int drawableId) {
        Drawable drawableNew = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawableNew != null) {
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawableNew, drawables[2], drawables[3]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        //drawableLeft的宽度
        if (drawables[0] != null) {
            //计算文本宽度
            float textWidth = this.getPaint().measureText(getText().toString());
            float drawablePadding = this.getCompoundDrawablePadding();
            int drawableWidth = drawables[0].getIntrinsicWidth();
            textWidth = textWidth + drawablePadding + drawableWidth;
            // Shifts by half the free width. For a 400 px view, 180 px of text, 8 px padding and a
            // 32 px icon, the block is 220 px wide, so the canvas moves (400 - 220) / 2 = 90 px
            // right.
            canvas.translate((this.getWidth() - textWidth) / 2, 0);
        } else if (drawables[1] != null) {
            //drawableTop的高度
            Rect mTextSizeRect = new Rect();
            //拿到文字的测量框
            this.getPaint().getTextBounds(this.getText().toString(), 0, this.getText().toString().length(), mTextSizeRect);
            float textHeight = mTextSizeRect.height();
            int paddingTop = this.getPaddingBottom();
            int paddingBottom = this.getPaddingBottom();
            int drawablePadding = this.getCompoundDrawablePadding();
            int drawableHeight = drawables[1].getIntrinsicHeight();
            textHeight = textHeight + drawablePadding + drawableHeight + paddingTop + paddingBottom;
            // The block height adds the text bounds height, the drawable padding, the drawable
            // height and the two padding values read above; half of what remains of getHeight()
            // becomes the downward shift.
            canvas.translate(0, (this.getHeight() - textHeight) / 2);
        }
        // The translate must come before super.onDraw so that the text and the compound drawables
        // are drawn at the shifted position.
        super.onDraw(canvas);
    }
}
