/*
 * Supplies a reservation time screen with a list of 90 day timestamps starting today and with the
 * shop's available reservation times. loadDays builds the days and works out which page to select,
 * sometimes asking the server for the previous day's reserve window first. loadReserveTime fetches
 * the window for one date, optionally narrowed by resources. Both go through fetchReserveTime,
 * which always uses the current store's department id. Results go to dayList and reserveTime, and
 * load state and error messages go to the base class's live data.
 */
package com.youzan.meiye.subscribe.presenter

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
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import rx.Observable
import java.util.Calendar

class ChoiceReserveTimeViewModel(activity: Activity) : BaseViewModel(activity) {

    private val dayListLiveData = MutableLiveData<Pair<Int, List<Long>>>()
    val dayList: MutableLiveData<Pair<Int, List<Long>>>
        get() = dayListLiveData

    private val reserveTimeLiveData = MutableLiveData<ShopReserveTimeEntity>()
    val reserveTime: MutableLiveData<ShopReserveTimeEntity>
        get() = reserveTimeLiveData

    private fun fetchReserveTime(date: Long, resourceList: List<SubscribeResourceEntity>?):
            Observable<ShopReserveTimeEntity> {

        return MeiyeOrder.get().subscribeStaffService.getAvailableReserveTimes(date, MeiyeAccount.get().store.getDeptId(), null, resourceList)
    }

    fun loadDays(selectDate: Long) {
        val days = ArrayList<Long>()
        // The range 0..89 is inclusive, so there are 90 entries. Each entry is the current time of
        // day shifted by i days, not the start of that day.
        val dayCount = 89
        var selectPage = 0
        for (i in 0..dayCount) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, i)
            days.add(calendar.timeInMillis)
            // selectPage ends up as the matching index, or 0 when selectDate is 0 or matches no
            // day in the range.
            if (selectDate > 0 && DateUtil.isSameDay(selectDate, calendar.timeInMillis)) {
                selectPage = i
            }
        }
        // Publishes the page directly when it is 0 or when selectDate is earlier than
        // DateUtil.getStartOfDay(1). Example: a selectDate four days ahead gives page 4, and the
        // previous day's window is then requested for days[3].
        if (selectPage == 0 || selectDate < DateUtil.getStartOfDay(1)) {
            dayListLiveData.setValue(Pair(selectPage, days))
            return
        }
        // Here selectPage is at least 1, so selectPage - 1 is the index of the previous day.
        subscriptions.add(fetchReserveTime(days!![selectPage - 1], null).subscribe(object : NetSubscriber<ShopReserveTimeEntity?>(activity) {

            override fun onFailure(e: NetException?) {
                super.onFailure(e)
                // On failure, and on a null result below, the page computed locally is published
                // unchanged.
                dayListLiveData.setValue(Pair(selectPage, days))
            }

            override fun onNext(reserveTimeEntity: ShopReserveTimeEntity?) {
                if (reserveTimeEntity == null) {
                    dayListLiveData.setValue(Pair(selectPage, days))
                    return
                }
                val start = reserveTimeEntity.reserveStartTime
                // Subtracting 1 makes reserveEndTime exclusive, so a selectDate exactly equal to
                // reserveEndTime keeps its own page.
                val end = reserveTimeEntity.reserveEndTime - 1
                // a selected date inside the previous day's reserve time moves the page back one day
                if (start <= selectDate && end >= selectDate) {
                    selectPage--
                }
                dayListLiveData.setValue(Pair(selectPage, days))
            }
        }))
    }

    fun loadReserveTime(date: Long, resourceList: List<SubscribeResourceEntity>?) {
        subscriptions.add(fetchReserveTime(date, resourceList).subscribe(object : NetSubscriber<ShopReserveTimeEntity?>(activity) {
            override fun onNext(entity: ShopReserveTimeEntity?) {
                // Load state is set to false on both success and failure. This method never sets
                // it to true itself.
                loadStateLiveData.setValue(false)
                reserveTimeLiveData.setValue(entity)
            }

            override fun onFailure(e: NetException?) {
                super.onFailure(e)
                loadStateLiveData.setValue(false)
                networkErrorLiveData.setValue(e?.message)
            }
        }))
    }

}
