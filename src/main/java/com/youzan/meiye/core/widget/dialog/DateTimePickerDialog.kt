/*
 * Shows a time picker in a dialog and passes the chosen hour and minute to the listener only when
 * that time, counted in minutes, is at least minLimit. The companion show builds the dialog
 * through chained setters. If given an anchor view, it places the dialog at the bottom or top
 * depending on which half of the screen the anchor is in, then shows it. setTime goes straight to
 * the picker view, so initDialog must already have created it.
 */
package com.youzan.meiye.core.widget.dialog

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View

import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.R
import com.youzan.meiye.core.widget.time.DateTimeView
import com.youzan.meiye.ui.base.BaseDialog
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil

class DateTimePickerDialog(context: Context) : BaseDialog(context) {

    private lateinit var rootView: View
    private lateinit var datePicker: DateTimeView
    private var listener: OnTimeSetListener? = null
    /**
     * Lower bound in minutes since midnight, compared against hour * 60 + minute; the default 0
     * accepts every time.
     */
    private var minLimit = 0

    override fun initDialog() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_date_pick, null)
        datePicker = rootView.findViewById(R.id.date_picker)
        val titleBar = rootView.findViewById<CommonTitleLayout>(R.id.title_bar)
        titleBar.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.transparent, null))
        titleBar.setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                dismiss()
            }
        })

        titleBar?.setTitleRightListener(object : CommonTitleLayout.TitleRightListener{
            override fun onRightClick() {
                val hour = datePicker.getHour()
                val minute = datePicker.getMinute()
                // With minLimit 30, a pick of 0:20 gives 20, which is below 30, so a toast shows
                // and the dialog stays open; 0:30 gives 30 and is passed to the listener.
                if (hour * 60 + minute < minLimit) {
                    ToastUtil.show(context.getString(R.string.toast_choice_minute_limit_min, minLimit))
                } else {
                    listener?.onTimeSet(hour, minute)
                    dismiss()
                }
            }
        })

        setRootView(rootView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setDimAmount(0.3f)
    }

    /**
     * Reads the lateinit picker, so calling this before initDialog has run throws.
     */
    fun setTime(hour: Int, minute: Int): DateTimePickerDialog {
        datePicker.setTime(hour, minute)
        return this
    }

    fun setListener(listener: OnTimeSetListener?): DateTimePickerDialog {
        this.listener = listener
        return this
    }

    fun setMinLimit(limit: Int): DateTimePickerDialog {
        this.minLimit = limit
        return this
    }

    interface OnTimeSetListener {
        fun onTimeSet(hour: Int, minute: Int)
    }

    companion object {
        fun show(context: Context, hour: Int, minute: Int, anchorView: View?, listener: DateTimePickerDialog.OnTimeSetListener?, minLimit: Int) {
            val dialog = DateTimePickerDialog(context)
                    .setListener(listener)
                    .setTime(hour, minute)
                    .setMinLimit(minLimit)
                    .setAnchorView(anchorView)
            if (anchorView != null) {
                val anchorPos = IntArray(2)
                anchorView.getLocationOnScreen(anchorPos)
                // Anchor in the upper half of the screen gets POSITION_BOTTOM, otherwise POSITION_TOP
                if (anchorPos[1] < DensityUtil.getScreenHeight(context) / 2) {
                    dialog.setGravity(BaseDialog.POSITION_BOTTOM)
                } else {
                    dialog.setGravity(BaseDialog.POSITION_TOP)
                }
            }
            dialog.show()
        }
    }
}
