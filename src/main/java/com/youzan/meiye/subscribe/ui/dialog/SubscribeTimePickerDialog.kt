package com.youzan.meiye.subscribe.ui.dialog

import android.support.v4.app.FragmentActivity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity
import com.youzan.meiye.subscribe.ui.edit.timeslot.TimeSlotDialogs

/**
 * The add module's arrival-time picker: the shop's free slots of a day for a booking of the given
 * length (the same picker as the edit module's, [TimeSlotDialogs]).
 */
class SubscribeTimePickerDialog private constructor() {

    interface OnTimeSelectedListener {
        fun onTimeSelected(beginTime: Long, endTime: Long)
    }

    companion object {
        /**
         * @param rangeStart  start of a span the customer already holds (0: none)
         * @param rangeLength length of that span in ms
         * @param selectedTime the time chosen so far (0: none)
         * @param duration    length of the booking in ms
         * @param resources   resources the booking needs
         */
        fun show(activity: FragmentActivity?, listener: OnTimeSelectedListener, rangeStart: Long, rangeLength: Long,
                 selectedTime: Long, duration: Long, resources: List<SubscribeResourceEntity>?) {
            // Without an activity, no dialog is shown and the listener is never called.
            activity ?: return
            // TimeSlotDialogs takes its arguments in its own order: start, duration, selected
            // time, then range length. That differs from this method's order.
            TimeSlotDialogs.showDateDialog(activity, object : TimeSlotDialogs.DateChangeListener {
                override fun onRangeChanged(from: Long, end: Long) {
                    // from and end are passed through unchanged as the begin and end time.
                    listener.onTimeSelected(from, end)
                }
            }, rangeStart, duration, selectedTime, rangeLength, resources, null)
        }
    }
}
