package com.youzan.meiye.memberapi.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.m

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.client.SkinDeviceApi
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

import rx.b.e
import rx.c_2

class SkinDeviceViewModel(activity: Activity) : BaseViewModel(activity) {

    val saveResultLiveData = m<String?>()

    val updateResultLiveData = m<String?>()

    val deleteResultLiveData = m<Boolean?>()

    val deviceListLiveData = m<List<SkinDeviceEntity>>()

    fun loadDevices() {
        // Fixed arguments 0 and 1 are passed for every load.
        subscriptions.a(SkinDeviceApi.fetchDeviceList(0, 1)
                .b(object : ProgressSubscriber<List<SkinDeviceEntity>>(activity) {
                    override fun onNext(entities: List<SkinDeviceEntity>?) {
                        onDevicesLoaded(entities)
                    }

                    private fun onDevicesLoaded(entities: List<SkinDeviceEntity>?) {
                        deviceListLiveData.b(entities)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // A null message is replaced by an empty string so observers always get a
                        // non-null value.
                        networkErrorLiveData.b(e?.message ?: "")
                    }
                }))
    }

    /**
     * Posts the code returned for the shop and name, or null on failure, so observers must treat
     * null as an error.
     */
    fun saveDevice(shopId: Long, name: String?) {
        subscriptions.a(SkinDeviceApi.fetchDeviceCode(shopId, name)
                .b(object : ProgressSubscriber<String?>(activity) {
                    override fun onNext(s: String?) {
                        onSaved(s)
                    }

                    private fun onSaved(s: String?) {
                        saveResultLiveData.b(s)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        saveResultLiveData.b(null)
                    }
                }))
    }

    /**
     * Two-step chain: first fetch a device code, then use it to save the detection result. A null
     * code skips the second request and emits null.
     */
    fun updateDevice(id: Long, name: String?) {
        subscriptions.a(SkinDeviceApi.fetchDeviceCode(id, name)
                .c(SaveDeviceMapper(id, name))
                .b(object : ProgressSubscriber<String?>(activity) {
                    override fun onNext(s: String?) {
                        updateResultLiveData.b(s)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Null signals failure from either step of the chain.
                        updateResultLiveData.b(null)
                    }
                }))
    }

    /**
     * Despite the name, only calls isRecordValid; the posted value is that call's result, and null
     * means the request failed.
     */
    fun deleteDevice(recordId: String) {
        subscriptions.a(SkinDeviceApi.isRecordValid(recordId)
                .b(object : SilentSubscriber<Boolean?>() {
                    override fun onNext(b: Boolean?) {
                        onDeleted(b)
                    }

                    private fun onDeleted(b: Boolean?) {
                        deleteResultLiveData.b(b)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        deleteResultLiveData.b(null)
                    }
                }))
    }

    /**
     * Carries the id and name from updateDevice into the second request of the chain.
     */
    private class SaveDeviceMapper(private val id: Long, private val name: String?) : e<String?, c_2<out String?>> {
        override fun call(t: String?): c_2<out String?> {
            return requestSave(t)
        }

        private fun requestSave(code: String?): c_2<out String?> {
            // Without a code there is nothing to send, so an observable emitting null stands in
            // for the save result.
            return if (code != null) {
                SkinDeviceApi.fetchDetectionResult(id, code, name)
            } else {
                c_2.a(null)
            }
        }
    }
}
