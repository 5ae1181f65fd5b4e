/*
 * Shows a titled row of skin color swatches and marks the one whose title matches the selected
 * value. Swatch titles come from a string array resource loaded at construction, and the i-th
 * title maps to the i-th id in barIds. bindData writes the heading, updates each swatch's
 * selection and fills the beat-percentage line.
 */
package com.youzan.meiye.member.ui.skin.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.skin.view.SkinColorItemLayout
import kotlinx.android.synthetic.main.view_member_skin_base_color_layout.view.*

/**
 * desc:皮肤档案对比页 -- 皮肤类型 展示Layout ,根据传入的类型标题，选中 对应标识。
 */
class SkinRecordColorLayout(context: Context?,
                            attrs: AttributeSet?,
                            defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {


    private var titles: Array<String> = arrayOf()
    // Six swatch ids; the title array must have no more entries than this, since bindData indexes
    // barIds by title position.
    private val barIds = arrayOf(R.id.bg_base_1, R.id.bg_base_2, R.id.bg_base_3, R.id.bg_base_4, R.id.bg_base_5, R.id.bg_base_6)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_member_skin_base_color_layout, this, true)
        titles = context!!.resources!!.getStringArray(R.array.member_skin_color_title)
    }

    val detailTipsView: View
        get() {
            return skin_record_item_desc
        }

    fun bindData(title: String?, selectedTitle: String?, beatNum: String?) {
        skin_base_data_title.text = "$title ：$selectedTitle"
        // Matching is exact string equality, so a null or unknown selectedTitle leaves every
        // swatch unselected.
        for (i in 0 .. titles.size - 1) {
            val isSelected = titles[i].equals(selectedTitle)
            findViewById<SkinColorItemLayout>(barIds[i]).setSelectedItemView(isSelected)
        }

        //击败人群
        val skinBaseTips = context.getString(R.string.member_skin_record_beat_num, beatNum)
        skin_base_data_beat.text = "$skinBaseTips %"
        // The beat line hides when beatNum floors to zero or less, e.g. "0.4" floors to 0 and is
        // hidden while "1" is shown.
        skin_base_data_beat.visibility = if (AmountUtil.yuanToCentsFloor(beatNum) > 0) View.VISIBLE else View.GONE
    }

}
