/*
 * Opens a date picker for filtering records by a whole month or a single day, starting from a date
 * string and optionally placed against an anchor view. show parses the string and hands off to
 * showByYearMonthDay, which builds the dialog, picks a pop-up direction and shows it. A radio
 * group picks month or day mode; setDate checks the matching option, and the group's listener then
 * toggles the picker's day column.
 */
package com.youzan.meiye.income.widget

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.widget.dialog.BaseDatePickDialog
import com.youzan.meiye.core.widget.dialog.BaseDatePickDialog.DateSetListener
import com.youzan.meiye.core.widget.time.DateTimeView
import com.youzan.meiye.income.R
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil

/**
 * 全部流水时间筛选
 */
class DateFilterDialog(context: Context) : BaseDatePickDialog(context) {
    /**
     * Assigned in initDialog, so setDate can only run after initDialog has run.
     */
    private lateinit var mTypeRg: RadioGroup
    companion object {
        fun show(context: Context, dateStr: String, view: View?, listener: DateSetListener?) {
            // "2019-05" gives two parts with a four-character year and opens in month mode;
            // "2019-05-12" opens in day mode; "05-12" only shows a parameter error toast.
            val list = dateStr.split("-")
            if (list.size == 2 && list[0].length > 2) {
                showByYearMonth(context, list[0].toInt(), list[1].toInt(), view, listener)
            } else if (list.size == 3) {
                showByYearMonthDay(context, list[0].toInt(), list[1].toInt(), list[2].toInt(), view, listener)
            } else {
                ToastUtil.show(R.string.params_error)
            }
        }

        private fun showByYearMonthDay(context: Context, year: Int?, month: Int, day: Int?, view: View?, listener: DateSetListener?) {
            // A missing day becomes 0, which setDate treats as month mode.
            val dialog = DateFilterDialog(context).setListener(listener).setDate(year ?: 0, month, day ?: 0)
                    .setAnchorView(view)
            view?.let {
                var location = IntArray(2)
                view.getLocationOnScreen(location)
                // 根据锚点位于屏幕上半区还是下半区决定弹出方向
                if (location[1] < DensityUtil.getScreenHeight(context) / 2) {
                    // An anchor whose top lies above the screen's midpoint passes 1; otherwise the
                    // dialog gets 0.
                    dialog.setShowDirection(1)
                } else {
                    dialog.setShowDirection(0)
                }
            }
            dialog.showDialog()
        }

        private fun showByYearMonth(context: Context, year: Int, month: Int, view: View?, listener: DateSetListener?) {
            showByYearMonthDay(context, year, month, null, view, listener)
        }
    }

    override fun setDate(year: Int, month: Int, day: Int): BaseDatePickDialog {
        // Checking the radio before super.setDate lets its listener set the picker's day column
        // first.
        if (day > 0) {
            mTypeRg.check(R.id.filter_day)
        } else {
            mTypeRg.check(R.id.filter_month)
        }
        return super.setDate(year, month, day)
    }

    override fun initDialog() {
        super.initDialog()
        mTypeRg = contentView.findViewById<RadioGroup>(R.id.date_filter_type_rg)
        mTypeRg.setOnCheckedChangeListener { _, _id ->
            createDatePicker().setShowDay(_id == R.id.filter_day)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.income_date_filter_dialog
    }

    override fun createDatePicker(): DateTimeView {
        return mRootView.findViewById<DateTimeView>(R.id.date_picker)
    }

    override fun createTitleLayout(): CommonTitleLayout? {
        return mRootView.findViewById<CommonTitleLayout>(R.id.title_bar)
    }
}
