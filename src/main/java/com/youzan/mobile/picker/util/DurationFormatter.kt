package com.youzan.mobile.picker.util

import java.util.Locale

object DurationFormatter {
    /** Milliseconds as minutes:seconds, e.g. 75000 gives "01:15"; an hour or more adds hours. */
    fun format(durationMs: Int): String {
        // Negative input counts as 0. For example, 3725000 ms is 3725 s and gives "1:02:05".
        val seconds = Math.max(durationMs, 0) / 1000
        val hours = seconds / 3600
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
