/*
 * Fills a detail card for one indicator template: rate, count and density texts, a five-block
 * level scale, and a circular bar with a score label. Rate strings pass through formatRate. The
 * level becomes a zero-based block index for SkinRecordScoreColorLayout. The score picks the bar
 * color with the same 30/70 bands used by the progress layout.
 */
package com.youzan.meiye.member.ui.skin.widget.detail

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.ui.bar.CircleBarView
import java.math.BigDecimal
import java.math.RoundingMode

class SkinRecordScoreRadiusLayout : ConstraintLayout {
    constructor(context: Context): this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_skin_score_detail_radius_layout, this, true)
    }

    fun setSkinExtraInfo(template: SkinRecordDetailEntity.IndicatorExtraTemplateEntity) {
        val faceRate = formatRate(template.rate)
        findViewById<TextView>(R.id.tv_face_rate).setText("$faceRate %")
        findViewById<TextView>(R.id.tv_number).setText(
            context.getString(
                R.string.member_detail_skin_record_score_detail_num_prefix,
                "${template.count}"
            )
        )
        findViewById<TextView>(R.id.tv_density).setText(
            context.getString(
                R.string.member_detail_skin_record_score_detail_density_prefix,
                formatRate(template.density)
            )
        )
        findViewById<TextView>(R.id.skin_base_data_title).setText(template.templateName)
        // A hudLevel of 1 selects the first block, and a level of 0 or below also falls back to
        // the first block.
        findViewById<SkinRecordScoreColorLayout>(R.id.color_level_view).setBlockColors(Math.max(template.hudLevel - 1, 0), template.hudList)
        findViewById<CircleBarView>(R.id.skin_record_value).setProgressColor(
            ContextCompat.getColor(
                context,
                colorForScore(template.score)
            )
        )
        // Unlike the progress layout, the score is passed through here without clamping.
        findViewById<CircleBarView>(R.id.skin_record_value).setPercent(template.score.toFloat())
        findViewById<TextView>(R.id.skin_record_value_txt).setText(
            context.getString(
                R.string.member_skin_record_score,
                "${template.score}"
            )
        )
    }

    /**
     * Bands: 0–29 is red, 30–69 is yellow and 70 or more is blue.
     */
    private fun colorForScore(i: Int): Int {
        return if (i <= 29) {
            R.color.member_skin_data_color_red
        } else if (i <= 69) {
            R.color.member_skin_data_color_yellow
        } else {
            R.color.member_skin_data_color_blue
        }
    }

    /**
     * A null or empty input gives "-". Otherwise the number is cut to two decimals with FLOOR
     * rounding: "12.345" gives "12.34", "-1.235" gives "-1.24" and "5" gives "5.00".
     */
    private fun formatRate(s: String?): String {
        return if (TextUtils.isEmpty(s)) {
            "-"
        } else {
            (try {
                // Dividing by one with scale 2 only changes the scale; FLOOR rounds toward
                // negative infinity.
                val bigDecimal = BigDecimal(s).divide(BigDecimal("1"), 2, RoundingMode.FLOOR)
                bigDecimal.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                // A string that is not a number is logged and returned unchanged.
                s
            }) ?: "-"

        }
    }
}
