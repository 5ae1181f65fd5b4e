/*
 * Fetches the message centre's categories and publishes them. Each loadCategories call starts one
 * request: a result replaces categoriesLiveData's value, and a failure posts its message to the
 * inherited networkErrorLiveData while the last list stays as it was.
 */
package com.youzan.meiye.commonapi.viewmodel.message

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.message.MessageCategoryListEntity
import com.youzan.meiye.commonapi.network.MessageService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * The categories of the message centre with their latest message and unread count.
 */
class MessageCategoryViewModel(activity: Activity) : BaseViewModel(activity) {

    private val categoriesLiveData = MutableLiveData<List<MessageCategoryListEntity>>()

    fun getCategoriesLiveData(): MutableLiveData<List<MessageCategoryListEntity>> = categoriesLiveData

    fun loadCategories() {
        subscriptions.add(MessageService.getMessageCategories()
                .subscribe(object : SilentSubscriber<List<MessageCategoryListEntity>>() {
                    override fun onNext(t: List<MessageCategoryListEntity>?) {
                        // setValue must run on the main thread. A null result is published as
                        // null, so observers have to handle it.
                        categoriesLiveData.value = t
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // e?.message gives null when either e or its message is null.
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }
}
