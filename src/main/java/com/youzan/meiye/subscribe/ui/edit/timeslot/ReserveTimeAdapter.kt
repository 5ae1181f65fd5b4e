/*
 * Builds 15-minute reservation slots from a shop's reservable window and binds each as a time
 * cell. updateTimeRange stores the selection state and regenerates the slots. generateTimeSlots
 * first trims unreservable intervals that fall inside the customer's current range, then gives
 * each slot the status of any interval it overlaps. isTimeSelectable and calcEndTime judge a
 * candidate start from the same stored state, and bindViewHolder uses selectedTime to highlight
 * the chosen span and show its end time.
 */
package com.youzan.meiye.subscribe.ui.edit.timeslot

import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.orderapi.subscribe.model.ReservableTimeEntity
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity
import com.youzan.meiye.subscribe.R
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class ReserveTimeAdapter(data: MutableList<ReservableTimeEntity>) : TitanAdapter<ReservableTimeEntity>(R.layout.layout_reserve_time_item, data) {
    private var selectedTime = 0L   //已选中的时间
    private var slotLength = 0L //时间段时长
    /**
     * rangeStart and rangeLength together mark the customer's current booking, and isRangeValid
     * needs both to be positive.
     */
    private var rangeStart = 0L //客户此次可选时间段起始
    private var rangeLength = 0L    //此次选择的时长
    private var shopReserveTime: ShopReserveTimeEntity? = null

    /**
     * The fields must be assigned before generateTimeSlots runs, because it reads rangeStart and
     * rangeLength from them. Slot generation edits reserveTime.unReservableTime in place, so
     * calling this again with the same entity works on intervals that were already trimmed.
     */
    fun updateTimeRange(reserveTime: ShopReserveTimeEntity?, selectedTime: Long, slotLength: Long, rangeStart: Long, rangeLength: Long) {
        this.shopReserveTime = reserveTime
        this.selectedTime = selectedTime
        this.slotLength = slotLength
        this.rangeStart = rangeStart
        this.rangeLength = rangeLength
        clearData()
        addData(generateTimeSlots(shopReserveTime))
    }

    /**
     * This only redraws the cells; the slot list itself is not rebuilt.
     */
    fun setSelectedTime(startTime: Long) {
        this.selectedTime = startTime
        notifyDataSetChanged()
    }

    /**
     * 获取结束时间
     */
    fun calcEndTime(startTimeMillis: Long): Long {
        // A start at rangeStart lasts rangeLength, and any other start lasts slotLength. For
        // example, with rangeStart at 10:00, rangeLength of 90 min and slotLength of 60 min, 10:00
        // ends at 11:30 and 10:15 ends at 11:15.
        val endTime = if (startTimeMillis != rangeStart) {
            //非首个时间段
            startTimeMillis + slotLength
        } else {
            //首个时间段
            startTimeMillis + rangeLength
        }
        return endTime
    }

    /**
     * 计算结束时间是否在保留时间范围内
     */
    fun isTimeSelectable(startTimeMillis: Long): Boolean {
        if (startTimeMillis <= 0 || shopReserveTime == null) {
            return false
        }

        //首个时间段，直接跳过结束时间判断
        if (isRangeValid() && startTimeMillis == rangeStart) {
            return true
        }

        val endTimeMillis = calcEndTime(startTimeMillis)

        //有效时间结束时间与当前时间段结束时间
        if (endTimeMillis > shopReserveTime!!.reserveEndTime) {
            return false
        }

        val startEndTimes = ReservableTimeEntity().apply {
            this.startTime = startTimeMillis
            this.endTime = endTimeMillis
        }
        // The return inside forEach exits isTimeSelectable itself. Intervals that only touch the
        // candidate at an edge do not reject it.
        shopReserveTime!!.unReservableTime?.forEach {
            if (!isNotOverlapping(it, startEndTimes)) {
                return false
            }
        }
        return true
    }

    private fun isRangeValid(): Boolean {
        return rangeStart > 0 && rangeLength > 0
    }

    /**
     * 生成时间段慢
     */
    private fun generateTimeSlots(reserveTime: ShopReserveTimeEntity?): List<ReservableTimeEntity> {
        val list = mutableListOf<ReservableTimeEntity>()
        reserveTime?.let { entity ->
            //每 15 分钟一格
            for (startTime in entity.reserveStartTime..entity.reserveEndTime step 900000L) {
                list.add(ReservableTimeEntity().apply {
                    this.startTime = startTime
                    this.endTime = startTime + 900000L
                    this.status = if (startTime > System.currentTimeMillis()) {
                        0
                    } else {
                        102
                    }
                })
            }

            if (isRangeValid()) {
                //修改可用时间段的不可用区间
                val rangeEnd = rangeStart + rangeLength
                val dividedList = mutableListOf<ReservableTimeEntity>()
                entity.unReservableTime?.forEach { unavailable ->
                    //完全覆盖
                    if (rangeStart <= unavailable.startTime && rangeEnd >= unavailable.startTime &&
                            rangeStart <= unavailable.endTime && rangeEnd >= unavailable.endTime) {
                        //直接清除区间时间
                        unavailable.startTime = 0
                        unavailable.endTime = 0
                        //覆盖右端，则把不可用的结束时间改为区间右端
                    } else if (unavailable.startTime < rangeStart && rangeStart - 1 <= unavailable.endTime
                            && rangeEnd >= unavailable.endTime) {
                        unavailable.endTime = rangeStart
                        //覆盖左端，则把不可用的开始时间往右端推
                    } else if (rangeStart <= unavailable.startTime && rangeEnd > unavailable.startTime &&
                            unavailable.endTime > rangeEnd) {
                        unavailable.startTime = rangeEnd
                        //完全被cover，则把不可用的段按照区间切开
                    } else if (unavailable.startTime < rangeStart && unavailable.endTime > rangeEnd) {
                        val originalEndTime = unavailable.endTime
                        unavailable.endTime = rangeStart
                        dividedList.add(ReservableTimeEntity().apply {
                            this.startTime = rangeEnd
                            this.endTime = originalEndTime
                            this.status = unavailable.status
                        })
                    }
                }
                // The new pieces are collected separately and appended only after the loop, not
                // during the iteration.
                entity.unReservableTime?.addAll(dividedList)
            }

            //根据不可用时间标记各时间段的状态，最后一个时间段单独判断
            entity.unReservableTime?.forEach { unavailable ->
                for (i in 0 until list.size) {
                    val todoTime = list[i]
                    // A slot that overlaps an interval takes that interval's status. When several
                    // intervals overlap the same slot, the one listed later wins.
                    if (todoTime.startTime <= unavailable.endTime) {
                        if (!isNotOverlapping(unavailable, todoTime)) {
                            todoTime.status = unavailable.status
                        }

                        //最后一个时间段，只有改时间段存在不可用跨度，才去改变这一格的状态
                        if (i == list.lastIndex && unavailable.startTime <= todoTime.startTime && unavailable.endTime >= todoTime.startTime) {
                            todoTime.status = unavailable.status
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * 判断x，y时间是否不存在交集
     */
    private fun isNotOverlapping(x: ReservableTimeEntity, y: ReservableTimeEntity): Boolean {
        // Intervals are treated as half-open, so 9:00 to 9:15 and 9:15 to 9:30 count as not
        // overlapping.
        return x.endTime <= y.startTime || x.startTime >= y.endTime
    }

    /**
     * 判断目标时间是否在可预约范围内，或不早于可预约结束时间前一天
     */
    private fun isWithinReserveWindow(target: Long): Boolean {
        shopReserveTime?.let {
            val startTime = it.reserveStartTime
            val endTime = it.reserveEndTime
            // The target passes if it lies in [reserveStartTime, reserveEndTime), or if it is at
            // or after 24 hours before reserveEndTime.
            return (startTime <= target && endTime > target) || target >= endTime - 24 * 60 * 60 * 1000
        }
        return false
    }

    /**
     * Returns true when endTime, which the caller passes as a slot's start, lies between startTime
     * and calcEndTime(startTime), both ends inclusive. This marks every slot that falls inside the
     * selected span.
     */
    private fun containsTime(startTime: Long, endTime: Long): Boolean {
        return if (startTime <= 0 || !isWithinReserveWindow(startTime)) {
            false
        } else {
            val actualEndTime = calcEndTime(startTime)
            startTime <= endTime && actualEndTime >= endTime
        }
    }


    private fun isSameDayAsFirst(time: Long): Boolean {
        // An empty list counts as the same day, so no next-day marker is shown.
        return if (data?.isNotEmpty() == true) {
            val startTime = data[0].startTime
            DateUtil.isSameDay(startTime, time)
        } else {
            true
        }
    }

    override fun bindViewHolder(holder: ViewHolder?, pos: Int, model: ReservableTimeEntity) {
        val context = AppHolder.getInstance().context
        val nextDayTv: TextView = holder!!.getTextView(R.id.tv_next_day)
        val timeTv: TextView = holder.getTextView(R.id.tv_time)
        val disableLine: View = holder.getView(R.id.line_disable)
        val selectedTv: TextView = holder.getTextView(R.id.time_selected_tv)

        timeTv.text = DateUtil.formatTimeOrEmpty(model.startTime, "HH:mm")

        if (isSameDayAsFirst(model.startTime)) {
            nextDayTv.visibility = View.GONE
        } else {
            nextDayTv.visibility = View.VISIBLE
        }

        // Status 101 shows the strike line and disables the cell. Status 102 disables the cell
        // without the line. Any other status leaves it enabled.
        when (model.status) {
            101 -> {
                disableLine.visibility = View.VISIBLE
                nextDayTv.isEnabled = false
                timeTv.isEnabled = false
            }
            102 -> {
                disableLine.visibility = View.GONE
                nextDayTv.isEnabled = false
                timeTv.isEnabled = false
            }
            else -> {
                disableLine.visibility = View.GONE
                nextDayTv.isEnabled = true
                timeTv.isEnabled = true
            }
        }
        // These views are reset on every bind because holders are reused.
        selectedTv.visibility = View.GONE
        nextDayTv.isSelected = false
        timeTv.isSelected = false
        // Every slot inside the selected span hides its strike line, but only the starting slot
        // shows the label with the end time. For example, a 10:00 selection with a 60-minute slot
        // highlights 10:00 through 11:00 inclusive.
        if (containsTime(selectedTime, model.startTime)) {
            disableLine.visibility = View.GONE
            if (selectedTime == model.startTime) {
                selectedTv.visibility = View.VISIBLE
                nextDayTv.isSelected = true
                timeTv.isSelected = true
                val endTime = calcEndTime(selectedTime)
                selectedTv.text = context.getString(R.string.subscribe_time_range_format, DateUtil.formatTimeOrEmpty(endTime, "HH:mm"))
            }
        }
    }
}
