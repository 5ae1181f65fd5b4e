package com.youzan.meiye.subscribe.ui

import android.view.View

internal class PositionClickListener(private val index: Int, private val fragment: SubscribeDetailFragment) : View.OnClickListener {

    /**
     * Stores the tapped row's index on the fragment before triggering, so triggerChoiceTech reads
     * the right position.
     */
    override fun onClick(v: View) {
        fragment.selectedItemIndex = index
        fragment.triggerChoiceTech()
    }
}
