package com.youzan.meiye.commonapi.viewmodel.message

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.network.MessageService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * Marks messages read, shared by the category list and the message list of the message centre:
 * a single message (read mark: its id and category), or a whole category (its type).
 */
class MessageReadMarkViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * The id and category of the message last marked read; the id may be null.
     */
    private val readMarkLiveData = MutableLiveData<Pair<String?, Int>>()
    private val unreadCountLiveData = MutableLiveData<Int>()

    /** The message (id, category) just marked read. */
    fun getReadMarkLiveData(): MutableLiveData<Pair<String?, Int>> = readMarkLiveData

    /** The category whose messages were all just marked read. */
    fun getUnreadCountLiveData(): MutableLiveData<Int> = unreadCountLiveData

    /**
     * msgId is passed on as given; markReadById passes null to mean the whole category.
     */
    fun markReadByKey(msgId: String?, msgModuleType: Int) {
        subscriptions.add(MessageService.readMessage(msgId, msgModuleType)
                .subscribe(object : SilentSubscriber<Any>() {
                    override fun onNext(t: Any?) {
                        // Posted only after the back end confirmed, so the lists change only what
                        // was really marked.
                        readMarkLiveData.value = Pair(msgId, msgModuleType)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }

    /** Marks every message of the category read. */
    fun markReadById(msgModuleType: Int?) {
        // A null id stands for every message of the category.
        subscriptions.add(MessageService.readMessage(null, msgModuleType)
                .subscribe(object : SilentSubscriber<Any>() {
                    override fun onNext(t: Any?) {
                        // Carries the category, which is null when the caller passed none.
                        unreadCountLiveData.value = msgModuleType
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Only the message reaches the screen; a null exception gives a null
                        // message.
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }
}
