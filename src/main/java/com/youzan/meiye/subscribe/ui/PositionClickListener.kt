/*
 * A click listener that stores its fixed index as the fragment's selectedItemIndex, and only then
 * calls triggerChoiceTech on that fragment.
 */
package com.youzan.meiye.subscribe.ui

import android.view.View
import com.youzan.meiye.subscribe.ui.detail.SubscribeDetailNewFragment

internal class PositionClickListener(private val index: Int, private val fragment: SubscribeDetailNewFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.selectedItemIndex = index
        fragment.triggerChoiceTech()
    }
}
