/*
 * A labelled date field whose value text opens a DatePickerDialog and keeps the chosen day as
 * milliseconds in selectedTime. The dialog is created once and reused. Each time it opens, its
 * maximum is set to the current time and it preselects selectedTime, or one year ahead when
 * nothing is picked. A pick updates selectedTime, notifies the DatePickedListener and shows the
 * date as yyyy-MM-dd. setDateTime and clearSelection change the value without notifying. The title
 * and one shared text size come from XML attributes.
 */
package com.youzan.meiye.core.widget

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.R
import com.youzan.meiye.ui.base.DatePickerDialog
import java.util.Calendar

class DateTimePickView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    interface DatePickedListener {
        fun onDatePicked(time: Long)
    }

    private var pickedListener: DatePickedListener? = null

    private var dialog: DatePickerDialog? = null

    /**
     * Zero means nothing picked; showDatePicker treats any value not above zero the same way.
     */
    var selectedTime: Long = 0
        private set

    /**
     * The second orientation and gravity assignment overrides the first, leaving children
     * left-aligned and vertically centred. The title and value share one pixel size, taken from
     * timeTextSize or defaulting to sp_16.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_date_time_pick_layout, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        findViewById<TextView>(R.id.date_time_value).setOnClickListener { showDatePicker(); SensorsDataAutoTrackHelper.trackViewOnClick(it) }
        val array = context.obtainStyledAttributes(attrs, R.styleable.DateTimePickView)
        val labelText = array.getString(R.styleable.DateTimePickView_timeTitle)
        val textSize = array.getDimension(R.styleable.DateTimePickView_timeTextSize, context.resources.getDimension(R.dimen.sp_16))
        findViewById<TextView>(R.id.date_time_title).text = labelText
        findViewById<TextView>(R.id.date_time_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.date_time_value).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        array.recycle()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    fun setDatePickedListener(listener: DatePickedListener?) {
        pickedListener = listener
    }

    /**
     * Resetting to zero makes the next dialog open on getInitTime and shows the choose prompt
     * instead of a date.
     */
    fun clearSelection() {
        selectedTime = 0L
        findViewById<TextView>(R.id.date_time_value).text = context.getString(R.string.tips_choose)
    }

    /**
     * The listener is not called here, only when the user picks a date in the dialog.
     */
    fun setDateTime(initTime: Long) {
        selectedTime = initTime
        findViewById<TextView>(R.id.date_time_value).text = DateUtil.formatTimeOrEmpty(selectedTime, "yyyy-MM-dd")
    }

    /**
     * Adds one calendar year to the current moment in the default time zone, keeping the time of
     * day.
     */
    private fun getInitTime(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, 1)
        return calendar.timeInMillis
    }

    private fun showDatePicker() {
        if (dialog == null) {
            dialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, day: Int) {
                    // The dialog's month is reduced by one before DateUtil.dateToMillis, so month
                    // 3 is passed on as 2.
                    selectedTime = DateUtil.dateToMillis(year, month - 1, day)
                    pickedListener?.onDatePicked(selectedTime)
                    findViewById<TextView>(R.id.date_time_value).text = DateUtil.formatTimeOrEmpty(selectedTime, "yyyy-MM-dd")
                }
            })
        }
        // An instance that is still added is dismissed first, so show below is not called on a
        // fragment that is already attached.
        if (dialog!!.isAdded) {
            dialog!!.dismiss()
        }
        dialog!!.setMaxDate(System.currentTimeMillis())
        val initTime = if (selectedTime > 0) selectedTime else getInitTime()
        dialog!!.setSelectedDate(initTime)
        // The view's context is cast to FragmentActivity to reach its support fragment manager,
        // and the dialog is shown under a fixed tag.
        if ((context as FragmentActivity).supportFragmentManager != null) {
            dialog!!.show((context as FragmentActivity).supportFragmentManager!!, "combination_card_valid_date")
        }
    }

}
