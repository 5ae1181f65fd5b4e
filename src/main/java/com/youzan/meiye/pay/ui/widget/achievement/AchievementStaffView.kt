/*
 * Inflates a staff row layout into this RelativeLayout. bindStaff then fills the name and hint
 * text and shows the tag only for a selected staff member.
 */
package com.youzan.meiye.pay.ui.widget.achievement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.meiye.pay.R

class AchievementStaffView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_staff_view, this, true)
    }

    fun bindStaff(staffName: String, staffHint: String, isSelectedStaff: Boolean) {
        (findViewById(R.id.tv_staff_name) as TextView).text = staffName
        (findViewById(R.id.tv_staff_hint) as TextView).text = staffHint
        (findViewById(R.id.tv_staff_tag) as TextView).visibility = if (isSelectedStaff) View.VISIBLE else View.INVISIBLE
    }
}
