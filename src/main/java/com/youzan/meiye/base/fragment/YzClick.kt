package com.youzan.meiye.base.fragment

import android.support.v4.app.Fragment
import android.view.View
import com.youzan.meiye.base.R

/**
 * Click helpers for any fragment, with the same rules as [BaseFragment]'s own: the listener
 * replaces any earlier one on the view.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Fragment.onYzClick(view: T, onClick: (T) -> Unit) {
    // The unchecked cast holds, since the listener is only ever set on view itself.
    view.setOnClickListener { onClick(it as T) }
}

/**
 * Clicks within delay milliseconds of the view's previous click are dropped; the times live in
 * the view's tags, and a dropped click still counts as the previous one.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Fragment.onYzClickWithTrigger(view: T, delay: Long = 600, onClick: (T) -> Unit) {
    // The delay is kept on the view, so calling this again on the same view replaces it.
    view.setTag(R.id.yz_base_click_trigger_delay, delay)
    view.setOnClickListener {
        val now = System.currentTimeMillis()
        // A first click finds no time and counts from 0, so it always passes.
        val last = view.getTag(R.id.yz_base_click_trigger_last_time) as Long? ?: 0L
        // A missing delay reads as -1, which lets every click through.
        val limit = view.getTag(R.id.yz_base_click_trigger_delay) as Long? ?: -1L
        // Stored before the check, so a dropped click moves the window too. With delay 600, clicks
        // at 0, 400 and 800 drop the last two.
        view.setTag(R.id.yz_base_click_trigger_last_time, now)
        if (now - last >= limit) {
            onClick(it as T)
        }
    }
}
