/*
 * Shows a dialog for picking a booking's arrival time, with a horizontal list of days above a
 * four-column grid of time slots. showDateDialog copies its arguments into a new
 * TimeSlotDialogFragment and shows it. In onViewCreated the fragment asks its view model for the
 * days. The day result selects a day, which fetches that day's shop reserve times, and that result
 * rebuilds the time grid around the chosen time, booking length and held span. Confirm hands the
 * chosen start and its computed end to the listener and closes the dialog.
 */
package com.youzan.meiye.subscribe.ui.edit.timeslot

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.edit.ChoiceReserveTimeViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.ItemClickSupport

/**
 * 选择预约到店时间：上方为可预约的日期（今天起 90 天），下方为所选日期店铺可预约时段（每 15 分钟一格）。
 */
object TimeSlotDialogs {

    interface DateChangeListener {
        fun onRangeChanged(from: Long, end: Long)
    }

    /**
     * @param rangeStart   start of the span the customer already holds (0: none)
     * @param slotLength   length of a new booking, in ms
     * @param selectedTime the time chosen so far (0: none)
     * @param rangeLength  length of the held span, in ms
     * @param resources    resources the booking needs, sent with the slot request
     * @param reserveNo    the booking being edited, left out of the shop's taken slots (null for a new one)
     */
    @JvmStatic
    fun showDateDialog(activity: FragmentActivity, listener: DateChangeListener, rangeStart: Long, slotLength: Long,
                       selectedTime: Long, rangeLength: Long, resources: List<SubscribeResourceEntity>?, reserveNo: String?): TimeSlotDialogFragment {
        // The arguments are set on the fragment before show, since onViewCreated reads them when
        // it first loads days and slots.
        val dialog = TimeSlotDialogFragment()
        dialog.listener = listener
        dialog.rangeStart = rangeStart
        dialog.slotLength = slotLength
        dialog.selectedTime = selectedTime
        dialog.rangeLength = rangeLength
        dialog.resources = resources
        dialog.reserveNo = reserveNo
        dialog.show(activity.supportFragmentManager, "subscribe_time_slot_dialog")
        return dialog
    }

    class TimeSlotDialogFragment : DialogFragment() {
        var listener: DateChangeListener? = null
        var rangeStart = 0L
        var slotLength = 0L
        var selectedTime = 0L
        var rangeLength = 0L
        var resources: List<SubscribeResourceEntity>? = null
        var reserveNo: String? = null

        private var selectedDay = 0
        private lateinit var viewModel: ChoiceReserveTimeViewModel
        private val timeAdapter = ReserveTimeAdapter(mutableListOf())
        private val dayAdapter = DayAdapter()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.subscribe_dialog_time_slot, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val dayList = view.findViewById<RecyclerView>(R.id.time_slot_day_list)
            dayList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            dayList.adapter = dayAdapter
            ItemClickSupport.addTo(dayList).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                    selectDay(position)
                }
            })

            val timeList = view.findViewById<RecyclerView>(R.id.time_slot_time_list)
            timeList.layoutManager = GridLayoutManager(context, 4)
            timeList.adapter = timeAdapter
            ItemClickSupport.addTo(timeList).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                    val start = timeAdapter.getItem(position)?.startTime ?: 0L
                    // A tap moves the selection only when the grid says the slot's start is
                    // selectable; otherwise the previous choice stays and a toast is shown.
                    if (timeAdapter.isTimeSelectable(start)) {
                        selectedTime = start
                        timeAdapter.setSelectedTime(start)
                    } else {
                        ToastUtil.show(R.string.subscribe_time_slot_unavailable)
                    }
                }
            })

            // dismissAllowingStateLoss closes the dialog even after the activity's state has been
            // saved, where a plain dismiss would throw.
            view.findViewById<TextView>(R.id.time_slot_cancel).setOnClickListener { dismissAllowingStateLoss() }
            view.findViewById<TextView>(R.id.time_slot_confirm).setOnClickListener {
                // A start that was passed in and never tapped also counts, if the grid accepts it.
                // The end comes from calcEndTime, and the dialog closes only after the listener
                // has the range.
                if (selectedTime > 0L && timeAdapter.isTimeSelectable(selectedTime)) {
                    listener?.onRangeChanged(selectedTime, timeAdapter.calcEndTime(selectedTime))
                    dismissAllowingStateLoss()
                } else {
                    ToastUtil.show(R.string.subscribe_time_slot_choose)
                }
            }

            // The view model is scoped to this fragment but built by a factory given the hosting
            // activity.
            viewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                    .get(ChoiceReserveTimeViewModel::class.java)
            // The pair carries the index of the day to select first and the list of days; a null
            // value is ignored.
            viewModel.reserveTimesLiveData.observe(this, Observer<Pair<Int, MutableList<Long>>> { pair ->
                pair ?: return@Observer
                dayAdapter.setData(pair.second)
                // Selecting that day starts the fetch of its reserve times, which ends in the grid
                // update below.
                selectDay(pair.first)
            })
            // Each day's result rebuilds the grid together with the current choice, the booking
            // length and the held span.
            viewModel.reserveEntityLiveData.observe(this, Observer<ShopReserveTimeEntity> { entity ->
                timeAdapter.updateTimeRange(entity, selectedTime, slotLength, rangeStart, rangeLength)
            })
            // The first load is keyed on the time chosen so far, with the booking's resources and
            // the number of the booking being edited.
            viewModel.loadReserveTimes(selectedTime, resources, reserveNo)
        }

        private fun selectDay(position: Int) {
            // A position for which the adapter has no day does nothing.
            val day = dayAdapter.getItem(position) ?: return
            selectedDay = position
            dayAdapter.selected = position
            // Rebinding every day row moves the highlight from the old day to the new one.
            dayAdapter.notifyDataSetChanged()
            viewModel.fetchReserveEntity(day, resources, reserveNo)
        }

        private class DayAdapter : TitanAdapter<Long>(R.layout.subscribe_time_slot_day_item, mutableListOf()) {
            var selected = 0

            override fun bindViewHolder(holder: ViewHolder?, pos: Int, model: Long?) {
                val dayTv = holder!!.getTextView(R.id.tv_day)
                // Each day shows as month and day; a null value is formatted as time 0.
                dayTv.text = DateUtil.formatTimeOrEmpty(model ?: 0L, "MM-dd")
                dayTv.isSelected = pos == selected
            }
        }
    }
}
