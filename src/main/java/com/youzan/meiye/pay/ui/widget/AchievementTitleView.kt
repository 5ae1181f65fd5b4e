/*
 * A horizontal title bar that sets its own gravity, background and orientation, then inflates its
 * children. It reads the achieveTitleStaff XML attribute, passes it through ResourceHelper.resolve
 * and shows it as the staff title. Clicks on that title go to mListener when one is set.
 */
package com.youzan.meiye.pay.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.youzan.meiye.core.util.ResourceHelper
import com.youzan.meiye.pay.R
import kotlinx.android.synthetic.main.layout_achievement_title_view.view.*

class AchievementTitleView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * 回调监听对象
     */
    var mListener: OnTitleClickListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.color.base_header_view_bg)
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_title_view, this, true)

        val a = context.obtainStyledAttributes(attrs, R.styleable.AchievementTitleView)

        val staffTitle = a.getString(R.styleable.AchievementTitleView_achieveTitleStaff)
        // A missing attribute gives null, which is shown as an empty string.
        setStaffTitleName(staffTitle ?: "")

        tv_title_staff.setOnClickListener {
            mListener?.onTitleClick()
        }

        // Recycled after the attribute is read, so the typed array is not used past this point.
        a.recycle()
    }

    /**
     * 设置员工标题
     *
     * @param titleName
     */
    private fun setStaffTitleName(titleName: String) {
        tv_title_staff.text = ResourceHelper.resolve(titleName)
    }

    /**
     * 点击监听器
     */
    interface OnTitleClickListener {
        /**
         * Fired only by clicks on the staff title view.
         */
        fun onTitleClick()
    }
}
