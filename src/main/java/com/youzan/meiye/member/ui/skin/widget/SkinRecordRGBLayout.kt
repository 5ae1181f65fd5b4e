/*
 * Shows three progress bars for red, green and blue values under a formatted title. bindRgbValues
 * parses each string, sets it as that bar's progress and colors the bar through
 * chooseProgressDrawable, so each bar is colored on its own. For example, red 75, green 50 and
 * blue 20 give a red, a blue and a red bar.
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
import kotlinx.android.synthetic.main.view_skin_record_rgb_layout.view.*

class SkinRecordRGBLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.view_skin_record_rgb_layout, this, true)
    }

    fun bindRgbValues(title: String?, red: String?, green: String?, blue: String?) {
        val redValue = parseValue(red)
        // Red drives the chin bar, green the cheeks bar and blue the t bar.
        skin_value_chin.progress = redValue
        skin_value_chin.progressDrawable = ContextCompat.getDrawable(context, chooseProgressDrawable(redValue))

        val greenValue = parseValue(green)
        skin_value_cheeks.progress = greenValue
        skin_value_cheeks.progressDrawable = ContextCompat.getDrawable(context, chooseProgressDrawable(greenValue))

        val blueValue = parseValue(blue)
        skin_value_t.progress = blueValue
        skin_value_t.progressDrawable = ContextCompat.getDrawable(context, chooseProgressDrawable(blueValue))

        skin_base_data_title.text = context.getString(R.string.member_skin_record_tag_type_title, title)
    }

    fun getDetailTipsView(): View = skin_record_item_desc

    // Values outside 30..69 are shown red, values inside blue
    private fun chooseProgressDrawable(score: Int): Int {
        // At the boundaries, 29 is red, 30 and 69 are blue, and 70 is red.
        return when {
            score <= 29 -> R.drawable.skin_base_data_progress_red
            score > 69 -> R.drawable.skin_base_data_progress_red
            else -> R.drawable.skin_base_data_progress_blue
        }
    }

    private fun parseValue(red: String?): Int {
        // Null or empty input becomes 0, which chooseProgressDrawable colors red.
        return if (TextUtils.isEmpty(red)) {
            0
        } else {
            AmountUtil.yuanToCentsFloor(red).toInt()
        }
    }

}
