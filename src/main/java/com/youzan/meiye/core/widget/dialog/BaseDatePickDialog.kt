/*
 * Base for date picker dialogs: subclasses supply the layout id, the picker view and an optional
 * title bar. initDialog inflates mRootView before calling createDatePicker and createTitleLayout,
 * so subclasses can look up their views in it. The title bar's left button dismisses the dialog;
 * the right one reports the chosen date to the listener and then dismisses. setDate uses
 * mDatePicker, so it works only after initDialog has set it.
 */
package com.youzan.meiye.core.widget.dialog

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View

import com.youzan.meiye.core.R
import com.youzan.meiye.core.widget.time.DateTimeView
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.base.BaseDialog

abstract class BaseDatePickDialog(context: Context) : BaseDialog(context) {

    protected lateinit var mRootView: View

    protected lateinit var mDatePicker: DateTimeView

    abstract fun getLayoutId(): Int

    abstract fun createDatePicker(): DateTimeView

    abstract fun createTitleLayout(): CommonTitleLayout?

    protected var listener: DateSetListener? = null
        private set

    open fun setDate(year: Int, month: Int, day: Int): BaseDatePickDialog {
        mDatePicker.setSelectedDate(year, month, day)
        return this
    }

    /**
     * Returns the dialog so it can be chained with setDate.
     */
    protected fun setListener(listener: DateSetListener?): BaseDatePickDialog {
        this.listener = listener
        return this
    }

    override fun initDialog() {
        super.initDialog()
        mRootView = LayoutInflater.from(context).inflate(getLayoutId(), null)
        mDatePicker = createDatePicker()
        createTitleLayout()?.apply {
            setBackgroundColor(ResourcesCompat.getColor(this@BaseDatePickDialog.context.resources, R.color.transparent, null))
            setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
                override fun onLeftClick() {
                    dismissDialog()
                }
            })
            setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
                override fun onRightClick() {
                    // The picker month is reported plus one, and a hidden year or day is reported
                    // as 0; e.g. month 0 with the year hidden gives (0, 1, day).
                    listener?.onDateSet(year = if (mDatePicker.isYearVisible) mDatePicker.year else 0, month = mDatePicker.month + 1, day = if (mDatePicker.isDayVisible) mDatePicker.dayOfMonth else 0)
                    dismissDialog()
                }
            })
        }
        setContent(mRootView).setCancelable(false).setCanceledOnTouchOutside(true).setDimAmount(0.3f)
    }

    interface DateSetListener {

        fun onDateSet(year: Int, month: Int, day: Int)


    }
}
