/*
 * Sets one compound drawable on a TextView at the drawable's own intrinsic size and clears the
 * other three sides; a side outside 0 to 3 throws from the array index.
 */
package com.youzan.mobile.picker.util

import android.graphics.drawable.Drawable
import android.widget.TextView

object TextDrawableHelper {
    /**
     * Puts the drawable beside the text: 0 left, 1 top, 2 right, 3 bottom.
     */
    fun setDrawable(textView: TextView, drawable: Drawable, side: Int) {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val drawables = arrayOfNulls<Drawable>(4)
        drawables[side] = drawable
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }
}
