/*
 * Renders one scored skin metric: a title with source and score, a rating tag, a progress bar and
 * a beat-rate line. updateScoreView parses the score, picks one of three bands and applies that
 * band's text, color, tag background and bar drawable together. A null or empty score parses to 0
 * and lands in the lowest band.
 */
package com.youzan.meiye.member.ui.skin.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.member.R
import kotlinx.android.synthetic.main.view_member_skin_record_progress_layout.view.*

class SkinRecordProgressLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_member_skin_record_progress_layout, this, true)
    }

    fun getDetailTipsView(): View = skin_record_item_desc

    fun updateScoreView(from: String?, value: String?, rate: String?) {
        val score = parseScore(value)
        val scoreStr = context.getString(R.string.member_skin_record_score, score.toString())
        // The separator is a full-width colon; a null source shows as "null" in the title.
        skin_record_title.text = "$from ：$scoreStr"

        val strRes: Int
        val colorRes: Int
        val tagDrawable: Int
        val progressDrawable: Int
        // Bands: up to 29 is bad and red, 30 to 69 is lite and yellow, 70 and above is blue; for
        // example, 45 takes the yellow branch. Negative scores fall into the red band.
        when {
            score <= 29 -> {
                strRes = R.string.member_skin_score_title_bad
                colorRes = R.color.member_skin_data_color_red
                tagDrawable = R.drawable.member_skin_score_tag_red
                progressDrawable = R.drawable.skin_base_data_progress_red
            }
            score <= 69 -> {
                strRes = R.string.member_skin_score_title_lite
                colorRes = R.color.member_skin_data_color_yellow
                tagDrawable = R.drawable.member_skin_score_tag_yellow
                progressDrawable = R.drawable.skin_base_data_progress_yellow
            }
            else -> {
                strRes = R.string.member_skin_score_title_normat
                colorRes = R.color.member_skin_data_color_blue
                tagDrawable = R.drawable.member_skin_score_tag_blue
                progressDrawable = R.drawable.skin_base_data_progress_blue
            }
        }
        skin_record_tag.text = context.getString(strRes)
        skin_record_tag.setTextColor(ContextCompat.getColor(context, colorRes))
        skin_record_tag.background = ContextCompat.getDrawable(context, tagDrawable)

        // The bar shows the parsed score, and its band drawable matches the tag color set above.
        skin_record_value.progress = score
        skin_record_value.progressDrawable = ContextCompat.getDrawable(context, progressDrawable)

        // rate goes into the text unparsed, while the visibility below depends on its parsed
        // value.
        val beatValue = context.getString(R.string.member_skin_record_beat_num, rate)
        skin_record_beat.text = "$beatValue %"
        // The beat line is hidden when the rate floors to zero, so "0.5" hides it the same as "0".
        skin_record_beat.visibility = if (AmountUtil.yuanToCentsFloor(rate) > 0) View.VISIBLE else View.GONE
    }

    private fun parseScore(value: String?): Int {
        // TextUtils.isEmpty covers both null and empty, returning 0 without calling AmountUtil.
        return if (TextUtils.isEmpty(value)) {
            0
        } else {
            // Takes the integer part of the value; e.g. "58.7" gives 58.
            AmountUtil.yuanToCentsFloor(value).toInt()
        }
    }
}
