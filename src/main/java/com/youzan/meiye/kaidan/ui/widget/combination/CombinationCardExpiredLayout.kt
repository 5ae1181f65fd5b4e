/*
 * A horizontal row where the user either ticks a checkbox for no expiry or picks an end date in a
 * date picker. State is kept in selectedTime, the picked moment or 0 when none, and in
 * defaultExpiredTime, the date the picker opens on. The expiredTime setter, reset, the checkbox
 * listener and the picker callback each update the checkbox, selectedTime and the label text
 * together. The getter and hasExpiredTime then read that state back.
 */
package com.youzan.meiye.kaidan.ui.widget.combination

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatCheckBox
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.kaidan.KaidanResources
import com.youzan.meiye.ui.base.DatePickerDialog
import rx.functions.Action1
import java.util.Calendar
import java.util.concurrent.TimeUnit

internal class CombinationCardExpiredLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Holds the picked expiry as epoch millis at 23:59:59.999 local time. A value of 0 means no
     * date has been picked.
     */
    private var selectedTime = 0L
    // 360 days from now
    private var defaultExpiredTime = System.currentTimeMillis() + 31104000000L
    /**
     * Created lazily on the first tap and reused after that, so the same listener instance is
     * kept.
     */
    private var datePicker: DatePickerDialog? = null

    /**
     * The getter returns 0 while the checkbox is ticked, and otherwise returns selectedTime, which
     * is also 0 if no date was picked. The setter treats any positive value as a chosen date and
     * anything else as no expiry.
     */
    var expiredTime: Long
        set(time) {
            selectedTime = 0L
            // The default is reset first, so a non-positive time leaves the picker opening 360
            // days ahead.
            defaultExpiredTime = System.currentTimeMillis() + 31104000000L
            if (time > 0) {
                findViewById<AppCompatCheckBox>(KaidanResources.IdRes.combination_card_expired_check).isChecked = false
                defaultExpiredTime = time
                selectedTime = time
                findViewById<TextView>(KaidanResources.IdRes.combination_card_expired_time).text = DateUtil.format(selectedTime, "yyyy-MM-dd")
            } else {
                findViewById<TextView>(KaidanResources.IdRes.combination_card_expired_time).text = context.getString(KaidanResources.StringRes2.tips_choose)
                findViewById<AppCompatCheckBox>(KaidanResources.IdRes.combination_card_expired_check).isChecked = true
            }
        }
        get() {
            return if (findViewById<AppCompatCheckBox>(KaidanResources.IdRes.combination_card_expired_check).isChecked) 0 else selectedTime
        }

    init {
        LayoutInflater.from(context).inflate(KaidanResources.LayoutRes.item_combination_card_expired, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // does not run showDatePicker twice.
        RxView.clicks(findViewById<TextView>(KaidanResources.IdRes.combination_card_expired_time)).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(Action1<Void> {
                    showDatePicker()
                })
        // Only ticking clears the picked date. Unticking leaves the prompt shown until a date is
        // picked.
        findViewById<AppCompatCheckBox>(KaidanResources.IdRes.combination_card_expired_check).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectedTime = 0L
                findViewById<TextView>(KaidanResources.IdRes.combination_card_expired_time).text = context.getString(KaidanResources.StringRes2.tips_choose)
            }
        }
    }

    /**
     * Every field down to milliseconds is set, so the result does not depend on the current time
     * of day. The month is zero-based, as Calendar expects.
     */
    private fun toEndOfDayMillis(year: Int, month: Int, day: Int): Long {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }.timeInMillis
    }

    private fun showDatePicker() {
        if (datePicker == null) {
            datePicker = DatePickerDialog.create(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, day: Int) {
                    // The box is unticked before selectedTime is stored; ticking it afterwards
                    // would make the check listener clear the new date.
                    findViewById<AppCompatCheckBox>(KaidanResources.IdRes.combination_card_expired_check).isChecked = false
                    // Subtracting one means the picker reports months from 1, so 3 becomes
                    // Calendar.MARCH, which is 2.
                    selectedTime = toEndOfDayMillis(year, month - 1, day)
                    findViewById<TextView>(KaidanResources.IdRes.combination_card_expired_time).text = DateUtil.format(selectedTime, "yyyy-MM-dd")
                }
            })
        }

        datePicker?.also {
            // An open dialog is dismissed first, so the show call below starts from a closed
            // dialog.
            if (it.isShowing) {
                it.dismiss()
            }
            it.setCurrentTime(System.currentTimeMillis())
            // The picker opens on the chosen date if there is one, otherwise on the default.
            it.setDefaultTime(if (selectedTime > 0) selectedTime else defaultExpiredTime)
            // The cast needs this view to live in a FragmentActivity; any other context throws
            // ClassCastException.
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            if (fragmentManager != null) {
                it.show(fragmentManager, "combination_card_valid_date")
            }
        }
    }

    /**
     * True once a decision exists: either the no-expiry box is ticked or a date was picked.
     */
    fun hasExpiredTime(): Boolean {
        return findViewById<AppCompatCheckBox>(KaidanResources.IdRes.combination_card_expired_check).isChecked || selectedTime > 0
    }

    /**
     * Returns to the undecided state: box unticked, no date, prompt text shown and the default
     * moved to 360 days from now.
     */
    fun reset() {
        defaultExpiredTime = System.currentTimeMillis() + 31104000000L
        findViewById<AppCompatCheckBox>(KaidanResources.IdRes.combination_card_expired_check).isChecked = false
        selectedTime = 0L
        findViewById<TextView>(KaidanResources.IdRes.combination_card_expired_time).text = context.getString(KaidanResources.StringRes2.tips_choose)
    }
}
