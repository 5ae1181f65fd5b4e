/*
 * Loads the reservations for the given reservation numbers in the current store and publishes
 * those that pass a time and technician filter. setFilter stores filterTime and panelResource.
 * filterData then removes non-matching entries from the returned list in place, and the rest goes
 * to subscribeList. Load state and error messages go to the base class's live data.
 */
package com.youzan.meiye.subscribe.presenter

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.support.v4.util.Pair
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class GetPanelListViewModel(activity: Activity): BaseViewModel(activity) {

    private val subscribeListLiveData = MutableLiveData<List<SubscribeEntity>>()
    val subscribeList: MutableLiveData<List<SubscribeEntity>>
        get() = subscribeListLiveData

    // keeps entries not in status 98 that cover filterTime and, with a panel resource set, belong to its technician
    private fun filterData(list: ArrayList<SubscribeEntity>?): ArrayList<SubscribeEntity>? {
        // Because && binds tighter than ||, an entry is removed when it fails the status-and-time
        // test, or when a resource id above 0 is set and none of its reserveItems has that
        // technician. reserveServiceDuration is in minutes and is converted to milliseconds.
        // Example: with filterTime at 10:00, an arrival at 9:30 lasting 45 minutes ends at 10:15
        // and stays. One lasting 30 minutes ends exactly at 10:00 and is removed. A filterTime of
        // 0 or less skips the time test.
        list?.removeAll {
            !(it.reserveStatus != 98
                    && (filterTime <= 0
                    || it.arriveAt <= filterTime && it.arriveAt + it.reserveServiceDuration * 60 * 1000 > filterTime))
                    || (panelResource?.resourceId ?: 0L) > 0
                    && (it.reserveItems.indexOfFirst { item -> item.technicianId == panelResource!!.resourceId } < 0)
        }
        return list
    }

    /**
     * Both filter fields are read when the response arrives, not when loadPanelList is called, so
     * a setFilter call made in between also applies.
     */
    private var filterTime: Long = 0L
    private var panelResource: PanelResourceEntity? = null

    fun setFilter(time: Long, resource: PanelResourceEntity?) {
        filterTime = time
        panelResource = resource
    }

    fun loadPanelList(orderNos: ArrayList<String>) {
        loadStateLiveData.setValue(true)
        subscriptions.add(MeiyeOrder.get().subscribeService.listSubscribesByReserveNos(orderNos, MeiyeAccount.get().store.getDeptId())
                .subscribe(object : NetSubscriber<Pair<List<SubscribeEntity>, Int>?>(activity) {
                    override fun onNext(pair: Pair<List<SubscribeEntity>, Int>?) {
                        // The first element of the pair is cast to ArrayList so that removeAll can
                        // change it. The Int second element is not used here. A null pair or list
                        // posts null.
                        subscribeListLiveData.setValue(filterData(pair?.first as ArrayList<SubscribeEntity>?))
                        loadStateLiveData.setValue(false)
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        networkErrorLiveData.setValue(e?.message)
                        loadStateLiveData.setValue(false)
                    }
                }))
    }
}
