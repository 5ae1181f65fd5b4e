package com.youzan.meiye.memberapi.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.m

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.client.SkinDeviceApi
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SkinRecordDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Nullable because a failed load posts null; observers should check before reading fields.
     */
    val detailLiveData = m<SkinRecordDetailEntity?>()

    /**
     * Holds the server's boolean result, or null when the request failed.
     */
    val modifyResultLiveData = m<Boolean?>()

    fun loadDetail(recordId: String) {
        subscriptions.a(SkinDeviceApi.fetchRecordDetail(recordId)
                .b(object : ProgressSubscriber<SkinRecordDetailEntity>(activity) {
                    override fun onNext(entity: SkinRecordDetailEntity?) {
                        onDetailLoaded(entity)
                    }

                    private fun onDetailLoaded(entity: SkinRecordDetailEntity?) {
                        detailLiveData.b(entity)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        detailLiveData.b(null)
                    }
                }))
    }

    /**
     * Sends the status for the record; the argument order is status first, then record id.
     */
    fun markRecord(status: Long, recordId: String) {
        subscriptions.a(SkinDeviceApi.checkRecordForUser(status, recordId)
                .b(object : ProgressSubscriber<Boolean?>(activity) {
                    override fun onNext(b: Boolean?) {
                        onMarked(b)
                    }

                    private fun onMarked(b: Boolean?) {
                        modifyResultLiveData.b(b)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        modifyResultLiveData.b(null)
                    }
                }))
    }
}
