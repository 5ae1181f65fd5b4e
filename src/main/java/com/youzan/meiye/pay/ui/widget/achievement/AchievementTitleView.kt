/*
 * Title bar for a staff section. The constructor reads the achieveTitleStaff attribute from XML
 * and passes it through TechTitleHelper.replaceTechName to set the title text. Taps on that text
 * are forwarded to mListener, which AchievementItemView sets so that each title opens its picker.
 */
package com.youzan.meiye.pay.ui.widget.achievement

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.pay.R

class AchievementTitleView: LinearLayout {

    /**
     * While null, taps are ignored. It is read at click time, so assigning it after construction
     * takes effect.
     */
    var mListener : OnTitleClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.color.base_header_view_bg)
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_title_view, this, true)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.AchievementTitleView)
        val staffTitleName = typeArray.getString(R.styleable.AchievementTitleView_achieveTitleStaff)
        // A missing attribute gives null, which is shown as an empty title.
        setStaffTitleName(staffTitleName ?: "")
        // 点击标题时通知监听
        findViewById<View>(R.id.tv_title_staff).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onTitleClick()
            }
        })
        // Recycled only after the attribute has been read.
        typeArray.recycle()
    }

    /**
     * 设置标题对应的角色名称
     */
    private fun setStaffTitleName(titleName : String) {
        (findViewById(R.id.tv_title_staff) as TextView).text = TechTitleHelper.replaceTechName(titleName)
    }

    /**
     * 标题点击回调监听
     */
    interface OnTitleClickListener{

        fun onTitleClick()
    }
}
