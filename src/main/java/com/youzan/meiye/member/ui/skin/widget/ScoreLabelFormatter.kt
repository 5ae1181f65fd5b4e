/*
 * Maps a radar chart axis value to the label of a score entry, or to an empty string when there
 * are no entries.
 */
package com.youzan.meiye.member.ui.skin.widget

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

internal class ScoreLabelFormatter(private val entries: List<SkinRecordScoreRadarLayout.ScoreRadarEntity>) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val count = entries.size
        return if (count > 0) {
            // With 5 entries, 7.0 maps to index 2, and a negative value is clamped to 0.
            val index = Math.max(0, value.toInt() % count)
            entries[index].getLabel()
        } else {
            ""
        }
    }
}
