/*
 * Shows a short toast beside an anchor view, placed to its left, right, top or bottom. showAt
 * stores the position and anchor, sets the text, measures the inflated view and then calls
 * updatePosition. updatePosition turns the anchor's screen location and the text size into a
 * START|TOP gravity offset. A global-layout listener on the text runs the placement again after
 * layout, so the offset follows the real size once it is known.
 */
package com.youzan.meiye.core.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast

import com.youzan.meiye.core.R
import com.youzan.meiye.core.helper.TipHelper

class PopToast(private val context: Context) : Toast(context) {
    private val textView: TextView

    /**
     * Set by showAt; a value other than the four handled leaves the offset at the anchor's own
     * top-left corner.
     */
    private var gravityPosition = TipHelper.Position.right

    /**
     * Null until the first showAt, so layout passes before then do not move the toast.
     */
    private var anchorView: View? = null

    private val minHeight = context.resources.getDimensionPixelSize(R.dimen.dp_32)

    private val minWidth = context.resources.getDimensionPixelSize(R.dimen.dp_120)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_pop_toast_item_layout, null)
        textView = view.findViewById(R.id.tv_content)
        // showAt measures the text before the first placement; this listener places it again
        // after each layout.
        textView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            updatePosition()
        })
        setView(view)
        getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    private fun updatePosition() {
        anchorView?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            // Before measuring the width and height are 0, so the minimum sizes stand in; for example
            // an unmeasured text gets 120dp by 32dp.
            val w = textView.measuredWidth.coerceAtLeast(minWidth)
            val h = textView.measuredHeight.coerceAtLeast(minHeight)
            // Side cases center on the anchor's height, top and bottom cases on its width; e.g.
            // right of an anchor at (100, 200), 80 by 40, with a 32-pixel-high text gives x 180
            // and y 200 + (40 - 32) / 2 = 204.
            if (gravityPosition == TipHelper.Position.left) {
                location[0] = location[0] - w
                location[1] = location[1] + (it.height - h) / 2
            } else if (gravityPosition == TipHelper.Position.right) {
                location[0] = location[0] + it.width
                location[1] = location[1] + (it.height - h) / 2
            } else if (gravityPosition == TipHelper.Position.bottom) {
                location[0] = location[0] + (it.width - w) / 2
                location[1] = location[1] + it.height
            } else if (gravityPosition == TipHelper.Position.top) {
                location[0] = location[0] + (it.width - w) / 2
                location[1] = location[1] - h
            }
            setGravity(Gravity.START or Gravity.TOP, location[0], location[1])
        }
    }

    fun showAt(message: String, attachedView: View, position: Int) {
        gravityPosition = position
        textView.text = message
        // Unspecified specs let the text take its natural size, which updatePosition reads before
        // the toast is laid out.
        getView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        anchorView = attachedView
        updatePosition()
        duration = LENGTH_SHORT
        show()
    }
}
