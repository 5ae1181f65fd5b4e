package com.youzan.meiye.commonapi.viewmodel.message

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.message.MessageSettingEntity
import com.youzan.meiye.commonapi.network.MessageService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscriber

/**
 * The shop's message notice setting (voice or system notice, quiet at night): loaded with a
 * progress dialog on the settings screen, silently at start, and saved with a yes/no answer.
 */
class MessageNoticeSettingViewModel(activity: Activity) : BaseViewModel(activity) {

    val settingLiveData = MutableLiveData<MessageSettingEntity>()

    fun loadSetting() {
        // Shows a progress dialog on the activity; a failure is posted to networkErrorLiveData.
        load(object : ProgressSubscriber<MessageSettingEntity>(activity) {
            override fun onNext(t: MessageSettingEntity?) {
                settingLiveData.value = t
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                networkErrorLiveData.value = e?.message
            }
        })
    }

    fun loadSettingSilently() {
        // No onError here, so a failed silent load posts nothing to networkErrorLiveData; only the
        // subscriber's own handling runs.
        load(object : SilentSubscriber<MessageSettingEntity>() {
            override fun onNext(t: MessageSettingEntity?) {
                settingLiveData.value = t
            }
        })
    }

    /**
     * Both loads share this request and both write settingLiveData; only the subscriber decides
     * whether a dialog shows.
     */
    private fun load(subscriber: Subscriber<MessageSettingEntity>) {
        subscriptions.add(MessageService.getMessageSettings().subscribe(subscriber))
    }

    /** Saves the setting; [result] gets true once the back end took it, false when it failed. */
    fun saveSetting(setting: MessageSettingEntity, result: (Boolean) -> Unit) {
        // The answer goes to the callback, not to settingLiveData or networkErrorLiveData, so the
        // caller decides what to show.
        subscriptions.add(MessageService.updateMessageSettings(setting)
                .subscribe(object : ProgressSubscriber<Any>(activity) {
                    override fun onNext(t: Any?) {
                        // The response body is ignored; reaching onNext means the back end took
                        // it.
                        result(true)
                    }

                    override fun onError(e: NetException?) {
                        // The subscriber's own error handling runs first, then the callback hears
                        // false.
                        super.onError(e)
                        result(false)
                    }
                }))
    }
}
