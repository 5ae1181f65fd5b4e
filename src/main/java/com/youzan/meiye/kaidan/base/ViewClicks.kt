package com.youzan.meiye.kaidan.base

import android.view.View
import com.youzan.meiye.base.R

/*
 * The click helpers the cashier views and pages call on their views (the base fragment's have
 * the same rules): a click within the delay of the view's previous click is dropped, and the
 * listener replaces any earlier one on the view.
 */

@Suppress("UNCHECKED_CAST")
fun <T : View> T.onYzClick(onClick: (T) -> Unit) {
    // Unlike the helpers below, this one keeps no click time and drops nothing.
    setOnClickListener { onClick(it as T) }
}

@Suppress("UNCHECKED_CAST")
fun <T : View> T.onYzClickWithTrigger(delay: Long = 600, onClick: (T) -> Unit) {
    // The delay is kept as a tag, so a later call on the same view replaces both delay and
    // listener.
    setTag(R.id.yz_base_click_trigger_delay, delay)
    setOnClickListener {
        val now = System.currentTimeMillis()
        val last = getTag(R.id.yz_base_click_trigger_last_time) as Long? ?: 0L
        // With no delay tag the limit is -1, which lets every click through.
        val limit = getTag(R.id.yz_base_click_trigger_delay) as Long? ?: -1L
        // The time is stored even for a dropped click, so taps that keep coming faster than the
        // delay keep being dropped.
        setTag(R.id.yz_base_click_trigger_last_time, now)
        if (now - last >= limit) {
            onClick(it as T)
        }
    }
}

/**
 * Same as onYzClickWithTrigger; only the spelling of the name differs.
 */
fun <T : View> T.onYZClickWithTrigger(delay: Long = 600, onClick: (T) -> Unit) = onYzClickWithTrigger(delay, onClick)

fun <T : View> T.onSingleClick(onClick: (T) -> Unit) = onYzClickWithTrigger(600, onClick)
