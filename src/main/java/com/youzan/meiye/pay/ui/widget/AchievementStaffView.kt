/*
 * A staff row that inflates its layout once and then shows a name, a hint line and an optional
 * tag, all set together through setStaff.
 */
package com.youzan.meiye.pay.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.pay.R
import kotlinx.android.synthetic.main.layout_achievement_staff_view.view.*

class AchievementStaffView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_staff_view, this, true)
    }

    /**
     * 设置员工对象
     *
     * @param staffName
     * @param staffHint
     * @param isTagVisible
     */
    fun setStaff(staffName: String, staffHint: String, isTagVisible: Boolean) {
        tv_staff_name.text = staffName
        tv_staff_hint.text = staffHint
        // INVISIBLE instead of GONE keeps the tag's space, so the name and hint do not shift
        // between rows with and without the tag.
        tv_staff_tag.visibility = if (isTagVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

}
