/*
 * Loads bookings for a list of reservation numbers and keeps only those that match a chosen time
 * and resource. setSelection stores the time and resource that filterSubscribes reads when the
 * response arrives, so it should be called before fetchPanelList. The filtered list goes to
 * panelListLiveData, and loading and error state go through the inherited LiveData.
 */
package com.youzan.meiye.subscribe.presenter.panel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.support.v4.util.Pair
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class GetPanelListViewModel(activity: Activity) : BaseViewModel(activity) {

    val panelListLiveData = MutableLiveData<List<SubscribeEntity>>()
    private var selectedTime: Long = 0L
    private var selectedResource: PanelResourceEntity? = null

    fun setSelection(time: Long, resource: PanelResourceEntity?) {
        selectedTime = time
        selectedResource = resource
    }

    fun fetchPanelList(reserveNoList: ArrayList<String>?) {
        loadStateLiveData.setValue(true)
        subscriptions.add(
            MeiyeOrder.get().subscribeService
                .listSubscribesByReserveNos(reserveNoList, MeiyeAccount.get().store.getDeptId())
                .subscribe(object : ProgressSubscriber<Any?>(activity) {
                    override fun onNext(result: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        val subscribeListResponse = result as Pair<List<SubscribeEntity>, Int>?
                        panelListLiveData.setValue(filterSubscribes(subscribeListResponse?.first as ArrayList<SubscribeEntity>?))
                        loadStateLiveData.setValue(false)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                        loadStateLiveData.setValue(false)
                    }
                })
        )
    }

    /**
     * Removes entries in place and returns the same list. Status 98 is always removed. When
     * selectedTime is above zero, a booking stays only if selectedTime falls within [arriveAt,
     * arriveAt + occupyTime minutes): with arriveAt 10:00 and occupyTime 30, a selection of 10:15
     * keeps it and 10:30 drops it. A selected resource with resourceId above zero also requires an
     * item whose technicianId matches.
     */
    private fun filterSubscribes(subscriptions: ArrayList<SubscribeEntity>?): ArrayList<SubscribeEntity>? {
        subscriptions?.removeAll {
            // 状态为98的预约不显示
            if (it.reserveStatus != 98) {
                // 只显示在指定time的order
                if (selectedTime <= 0 || it.arriveAt <= selectedTime && it.arriveAt + it.occupyTime * 60 * 1000 > selectedTime) {
                    // A null resource, or one whose resourceId is zero or below, applies no
                    // technician filter.
                    selectedResource?.run {
                        if (resourceId > 0) {// 资源(技师)选中
                            return@removeAll it.reserveItems.firstOrNull {
                                it.technicianId == selectedResource!!.resourceId
                            } == null
                        }
                        return@removeAll false
                    }
                    return@removeAll false
                }
            }
            return@removeAll true
        }
        return subscriptions
    }
}
