/*
 * Builds 90 selectable dates starting today and finds the index of the day holding a previously
 * selected time. When that day is later than today, it asks the order service for the previous
 * day's reservable window, because a window that runs past midnight can own the selection. The
 * final index and the date list are posted to reserveTimesLiveData. fetchReserveEntity separately
 * fetches the window for one time and posts it to reserveEntityLiveData. Both requests go through
 * requestReserveTime, and their subscriptions are added to the inherited subscriptions.
 */
package com.youzan.meiye.subscribe.presenter.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.util.Pair
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import java.util.Calendar
import rx.Observable

/**
 * 加载可预约时间
 */
class ChoiceReserveTimeViewModel(activity: Activity) : BaseViewModel(activity) {
    /**
     * The first value is the index of the initially selected day within the second value, the list
     * of day timestamps.
     */
    val reserveTimesLiveData = MutableLiveData<Pair<Int, MutableList<Long>>>()
    val reserveEntityLiveData = MutableLiveData<ShopReserveTimeEntity>()

    fun loadReserveTimes(selectedTime: Long, resourceList: List<SubscribeResourceEntity>?, reserveNo: String?) {
        val dayData = mutableListOf<Long>()
        /**
         * 保存index，用以判断当前所选时间是否是今天
         */
        var initDay = 0

        val day = 90

        for (i in 0 until day) {
            // Each entry is the current instant shifted by i days, so it keeps the current time of
            // day; at 15:30, index 2 is 15:30 two days later.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, i)
            dayData.add(calendar.timeInMillis)
            // A non-positive selectedTime, or one beyond the 90 days, leaves initDay at 0.
            if (selectedTime > 0L && DateUtil.isSameDay(selectedTime, calendar.timeInMillis)) {
                initDay = i
            }
        }

        //当前截取号段小于第二天的0:00，则不可用请求，直接返回
        if (initDay == 0 || selectedTime < DateUtil.startOfDayOffsetMillis(1)) {
            // Reached for today or an absent selection, which also keeps initDay - 1 below from
            // being -1.
            reserveTimesLiveData.setValue(Pair(initDay, dayData))
            return
        }
        // Queries the day before the selected one; a selection at index 5 queries the timestamp at
        // index 4.
        subscriptions.add(requestReserveTime(dayData[initDay - 1], resourceList, reserveNo)
                .subscribe(object : ProgressSubscriber<Any>(activity) {
                    override fun onNext(data: Any?) {
                        handleEntity(data as ShopReserveTimeEntity?)
                    }

                    fun handleEntity(entity: ShopReserveTimeEntity?) {
                        if (entity == null) {
                            // Without a window, the computed index is posted unchanged.
                            reserveTimesLiveData.setValue(Pair(initDay, dayData))
                            return
                        }
                        val startTime = entity.reserveStartTime
                        // Subtracting 1 makes the end exclusive, so a selection exactly at
                        // reserveEndTime stays on its own day.
                        val endTime = entity.reserveEndTime - 1
                        // 所选时间落在前一天的可预约时段内时，往前移一天
                        if (startTime <= selectedTime && endTime >= selectedTime) {
                            // With a previous-day window of 09:00 to 02:00 next day, a 01:00
                            // selection at index 5 moves to index 4.
                            initDay--
                        }
                        reserveTimesLiveData.setValue(Pair(initDay, dayData))
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // On failure the unshifted index is still posted, so the date list is
                        // always delivered.
                        reserveTimesLiveData.setValue(Pair(initDay, dayData))
                    }
                }))

    }

    private fun requestReserveTime(time: Long, resourceList: List<SubscribeResourceEntity>?, reserveNo: String?): Observable<ShopReserveTimeEntity?> {
        return MeiyeOrder.get().getSubscribeStaffService()
                .getAvailableReserveTimes(
                        time,
                        MeiyeAccount.get().store.getDeptId(),
                        reserveNo,
                        resourceList)
    }

    fun fetchReserveEntity(time: Long, resourceList: List<SubscribeResourceEntity>?, reserveNo: String?) {
        subscriptions.add(requestReserveTime(time, resourceList, reserveNo)
                .subscribe(object : ProgressSubscriber<Any>(activity) {
                    override fun onNext(data: Any?) {
                        handleEntity(data as ShopReserveTimeEntity?)
                    }

                    fun handleEntity(entity: ShopReserveTimeEntity?) {
                        // The loading flag is cleared before publishing; the posted entity may be
                        // null.
                        loadStateLiveData.setValue(false)
                        reserveEntityLiveData.setValue(entity)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        loadStateLiveData.setValue(false)
                        networkErrorLiveData.setValue(e?.message)
                    }
                }))
    }
}
