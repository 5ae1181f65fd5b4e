/*
 * Shows skin indicator scores as a radar chart with two layers: a full-score background and the
 * actual scores drawn over it. The constructor inflates the layout and styles the chart once, with
 * a fixed 0–100 value range. setSkinRecordScore then turns a record detail into ScoreRadarEntity
 * items. The same list feeds both the axis label formatter and the two data sets, so the label at
 * axis i always belongs to point i. Indicators with an empty score string are dropped before
 * anything is plotted.
 */
package com.youzan.meiye.member.ui.skin.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import kotlinx.android.synthetic.main.view_skin_record_score_radar_layout.view.*

class SkinRecordScoreRadarLayout : ConstraintLayout {
    constructor(context: Context): this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {}

    // Both shorter constructors end up here; context!! throws when a null context is passed.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_skin_record_score_radar_layout, this, true)
        score_radar.setWebAlpha(100)
        score_radar.setWebLineWidth(1f)
        score_radar.setWebLineWidthInner(1f)
        score_radar.setWebColor(ContextCompat.getColor(context!!, R.color.member_skin_device_btn_color_alpha_80))
        score_radar.setWebColorInner(ContextCompat.getColor(context, R.color.member_skin_device_btn_color_alpha_80))
        score_radar.setRotationEnabled(false)

        score_radar.getDescription()?.setEnabled(false)
        score_radar.getYAxis().run {
            setTextSize(9f)
            setLabelCount(4)
            // A fixed 0–100 range lets the all-100 mask layer reach the outer web and keeps scores
            // from different records on the same scale.
            setAxisMinimum(0f)
            setAxisMaximum(100f)
            setDrawLabels(false)
        }

        score_radar.getXAxis().run {
            setTextSize(12f)
            setTextColor(Color.WHITE)
        }

        score_radar.getLegend().run {
            setTextColor(Color.WHITE)
            setDrawInside(false)
            setOrientation(Legend.LegendOrientation.HORIZONTAL)
            setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        }

        // The animation is started here at construction, before setSkinRecordScore has supplied
        // any data.
        score_radar.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad)
    }

    // Replaces all chart data on each call. A null record, or one with no scored indicators, gives
    // empty data sets and blank axis labels.
    fun setSkinRecordScore(recordDetail: SkinRecordDetailEntity?) {
        val entries = buildScoreEntries(recordDetail)
        // The formatter keeps this list, so the labels are rebuilt together with the points.
        score_radar.getXAxis().setValueFormatter(ScoreLabelFormatter(entries))
        val maskSet = mutableListOf<RadarEntry>()
        val valueSet = mutableListOf<RadarEntry>()
        entries.iterator().run {
            while (this.hasNext()) {
                val entry = this.next()
                // One 100 entry is added per score, so the mask has as many points as the value
                // layer and spans every axis.
                maskSet.add(RadarEntry(100f))
                valueSet.add(RadarEntry(entry.score.toFloat()))
            }
        }

        // Background layer filled up to the full score on every axis
        val maskDataSet = RadarDataSet(maskSet, "").apply {
            setColor(Color.TRANSPARENT)
            setFillColor(ContextCompat.getColor(context!!, R.color.member_skin_device_btn_color_alpha_40))
            setLineWidth(1f)
            // An EMPTY legend form and an empty label keep this layer out of the legend.
            setForm(Legend.LegendForm.EMPTY)
            setValueTextSize(0f)
            setDrawFilled(true)
            setDrawValues(false)
            setDrawHighlightIndicators(false)
        }

        // This set is added after the mask, so it is drawn on top of the translucent background.
        val valueDataSet = RadarDataSet(valueSet, "").apply {
            setColor(ContextCompat.getColor(context!!, R.color.member_skin_data_color_red_alpha_80))
            setFillColor(ContextCompat.getColor(context!!, R.color.member_skin_data_color_red_alpha_40))
            setLineWidth(1f)
            setForm(Legend.LegendForm.EMPTY)
            setValueTextSize(0f)
            setDrawFilled(true)
            setDrawValues(false)
            setDrawHighlightIndicators(false)
        }

        // The order of the data sets decides the drawing order: mask first, then values.
        score_radar.setData(RadarData(maskDataSet, valueDataSet))
        score_radar.invalidate()
    }

    // Builds the entities in the order of skinindicators. A null name becomes an empty title, and
    // every entity takes the same showScore flag from the record.
    private fun buildScoreEntries(entity: SkinRecordDetailEntity?): MutableList<ScoreRadarEntity> {
        val list = mutableListOf<ScoreRadarEntity>()
        entity?.skinindicators?.let {
           // Indicators whose score is null or empty are skipped rather than plotted as zero.
           it.filter { !TextUtils.isEmpty(it.score) }
               .forEach {
                   // The score string is converted through AmountUtil.yuanToCentsFloor and then
                   // truncated to Int.
                   list.add(ScoreRadarEntity(score = AmountUtil.yuanToCentsFloor(it.score).toInt(), title = it.name ?: "", showScore = entity.isShowScoreFun))
               }
        }

        return list
    }

    // An immutable value type whose equality and hash use score, title and showScore together.
    class ScoreRadarEntity(val score: Int, val title: String, val showScore: Boolean) {
        /**
         * Labels are padded with two spaces on each side. Title "Moisture", score 80 and showScore
         * true give "  Moisture 80  "; with showScore false the result is "  Moisture  ".
         */
        fun getLabel(): String {
            return if (showScore) {
                "  $title $score  "
            } else {
                "  $title  "
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScoreRadarEntity) return false
            if (score != other.score) return false
            if (title != other.title) return false
            if (showScore != other.showScore) return false
            return true
        }

        /**
         * Combines the same three fields that equals compares, so equal entities hash alike.
         */
        override fun hashCode(): Int {
            var result = score
            result = 31 * result + title.hashCode()
            result = 31 * result + (if (showScore) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ScoreRadarEntity(score=$score, title=$title, showScore=$showScore)"
        }


    }
}
