/*
 * A horizontal row, inflated from choice_staff_view, that shows a chosen staff member's name and
 * reports taps to a StaffChoiceListener. The owner sets the listener, then pushes names in with
 * setStaff or clears them with clearStaff. The view keeps no name of its own, only the TextView's
 * text.
 */
package com.youzan.meiye.banka.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.banka.R

class ChoiceStaffView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private var listener: StaffChoiceListener? = null

    init {
        initView()
    }

    private fun initView() {
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.choice_staff_view, this, true)
        // The whole row is the click target, so a tap anywhere goes to onStaffClick; with no
        // listener set, the tap does nothing.
        setOnClickListener(this)
        gravity = Gravity.CENTER_VERTICAL
    }

    fun clearStaff() {
        val name = this.findViewById<TextView>(R.id.choiced_name)
        name.text = ""
    }

    override fun onClick(v: View?) {
        listener?.onStaffClick()
    }

    internal fun setListener(listener: StaffChoiceListener?) {
        this.listener = listener
    }

    /**
     * 对外接口
     */
    fun setStaff(staffName: String?) {
        visibility = View.VISIBLE
        // A null name clears the label and a non-null one replaces it; either way the view is made
        // visible first.
        staffName ?: findViewById<TextView>(R.id.choiced_name).apply {
            text = ""
        }
        staffName?.let {
            findViewById<TextView>(R.id.choiced_name).apply {
                text = staffName
            }
        }
    }


    interface StaffChoiceListener {

        fun onStaffClick()
    }
}
