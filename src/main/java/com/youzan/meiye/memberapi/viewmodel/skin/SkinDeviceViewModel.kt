/*
 * Drives the skin device screen. Each method starts one SkinService request, adds its subscription
 * to the shared subscriptions set and posts the outcome to its own LiveData, which the UI
 * observes. Failures post null to the matching value, except when loading the list, which reports
 * through the network error value instead. Updating chains two requests, where the code returned
 * by the first feeds the second.
 */
package com.youzan.meiye.memberapi.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.SkinDeviceEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

import rx.functions.Func1
import rx.Observable

class SkinDeviceViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Null means either a failed request or a null code returned by a successful one, so observers
     * cannot tell the two apart.
     */
    val saveResultLiveData = MutableLiveData<String?>()

    val updateResultLiveData = MutableLiveData<String?>()

    val deleteResultLiveData = MutableLiveData<Boolean?>()

    val deviceListLiveData = MutableLiveData<List<SkinDeviceEntity>>()

    fun loadDevices() {
        // The arguments 0 and 1 are passed as they stand. On error the list value keeps whatever
        // it last held.
        subscriptions.add(SkinService.fetchDeviceList(0, 1)
                .subscribe(object : ProgressSubscriber<List<SkinDeviceEntity>>(activity) {
                    override fun onNext(entities: List<SkinDeviceEntity>?) {
                        onDevicesLoaded(entities)
                    }

                    private fun onDevicesLoaded(entities: List<SkinDeviceEntity>?) {
                        deviceListLiveData.setValue(entities)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Falls back to an empty string, so observers of the error value never
                        // receive null from this call.
                        networkErrorLiveData.setValue(e?.message ?: "")
                    }
                }))
    }

    fun saveDevice(shopId: Long, name: String?) {
        subscriptions.add(SkinService.fetchDeviceCode(shopId, name)
                .subscribe(object : ProgressSubscriber<String?>(activity) {
                    override fun onNext(s: String?) {
                        onSaved(s)
                    }

                    private fun onSaved(s: String?) {
                        saveResultLiveData.setValue(s)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        saveResultLiveData.setValue(null)
                    }
                }))
    }

    fun updateDevice(id: Long, name: String?) {
        // If the first request yields a null code, SaveDeviceMapper emits null instead of calling
        // fetchDetectionResult. updateResultLiveData then gets null through onNext, the same value
        // an error posts.
        subscriptions.add(SkinService.fetchDeviceCode(id, name)
                .flatMap(SaveDeviceMapper(id, name))
                .subscribe(object : ProgressSubscriber<String?>(activity) {
                    override fun onNext(s: String?) {
                        updateResultLiveData.setValue(s)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        updateResultLiveData.setValue(null)
                    }
                }))
    }

    fun deleteDevice(recordId: String) {
        // The Boolean from isRecordValid is posted as-is, and null covers both a null result and a
        // failed request.
        subscriptions.add(SkinService.isRecordValid(recordId)
                .subscribe(object : SilentSubscriber<Boolean?>() {
                    override fun onNext(result: Boolean?) {
                        onDeleted(result)
                    }

                    private fun onDeleted(result: Boolean?) {
                        deleteResultLiveData.setValue(result)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        deleteResultLiveData.setValue(null)
                    }
                }))
    }

    /**
     * Turns the code from fetchDeviceCode into the follow-up request, keeping the id and name
     * given to the update call.
     */
    private class SaveDeviceMapper(private val id: Long, private val name: String?) : Func1<String?, Observable<out String?>> {
        override fun call(t: String?): Observable<out String?> {
            return requestSave(t)
        }

        private fun requestSave(code: String?): Observable<out String?> {
            return if (code != null) {
                SkinService.fetchDetectionResult(id, code, name)
            } else {
                Observable.just(null)
            }
        }
    }
}
