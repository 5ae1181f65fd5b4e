/*
 * Popup touch interceptor that calls KeyboardUtils.hideKeyboard on the anchor for every touch,
 * then returns false so the popup still handles it.
 */
package com.youzan.meiye.core.widget.member

import android.view.MotionEvent
import android.view.View
import com.youzan.meiye.base.utils.KeyboardUtils

internal class PopupTouchListener(private val anchorView: View) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        KeyboardUtils.hideKeyboard(anchorView)
        return false
    }
}
