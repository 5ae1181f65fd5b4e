/*
 * Backs the skin record detail screen with two independent requests. loadDetail fetches one record
 * into detailLiveData. markRecord sends a status for a record through checkRecordForUser and posts
 * the result to modifyResultLiveData. Both add their subscription to the shared set and use null
 * to mark failure.
 */
package com.youzan.meiye.memberapi.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SkinRecordDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    val detailLiveData = MutableLiveData<SkinRecordDetailEntity?>()

    val modifyResultLiveData = MutableLiveData<Boolean?>()

    /**
     * Calling again posts over the previous detail, and a failed call clears it to null rather
     * than keeping the old record.
     */
    fun loadDetail(recordId: String) {
        subscriptions.add(SkinService.fetchRecordDetail(recordId)
                .subscribe(object : ProgressSubscriber<SkinRecordDetailEntity>(activity) {
                    override fun onNext(entity: SkinRecordDetailEntity?) {
                        onDetailLoaded(entity)
                    }

                    private fun onDetailLoaded(entity: SkinRecordDetailEntity?) {
                        detailLiveData.setValue(entity)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        detailLiveData.setValue(null)
                    }
                }))
    }

    /**
     * The status is passed as given. Observers get the service's Boolean, or null when the request
     * fails or returns null.
     */
    fun markRecord(status: Long, recordId: String) {
        subscriptions.add(SkinService.checkRecordForUser(status, recordId)
                .subscribe(object : ProgressSubscriber<Boolean?>(activity) {
                    override fun onNext(result: Boolean?) {
                        onMarked(result)
                    }

                    private fun onMarked(result: Boolean?) {
                        modifyResultLiveData.setValue(result)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        modifyResultLiveData.setValue(null)
                    }
                }))
    }
}
