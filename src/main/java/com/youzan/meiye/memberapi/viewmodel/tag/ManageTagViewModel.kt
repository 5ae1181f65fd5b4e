/*
 * Loads the full tag list into tags and creates a tag by name, posting the id the server returns
 * to savedTagId. Neither subscriber overrides onError, so failures reach only ProgressSubscriber's
 * own handling and neither LiveData is updated.
 */
package com.youzan.meiye.memberapi.viewmodel.tag

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class ManageTagViewModel(activity: Activity) : BaseViewModel(activity) {

    val tags: MutableLiveData<List<TagEntity>> = MutableLiveData()

    val savedTagId: MutableLiveData<Long> = MutableLiveData()

    fun loadTags() {
        subscriptions.add(MemberApi.getInstance().tagClient.listAllTags().subscribe(object : ProgressSubscriber<SimpleListResponse<TagEntity>>(activity) {
            override fun onNext(t: SimpleListResponse<TagEntity>?) {
                // A response without a list posts null, so observers must handle a null list.
                tags.setValue(t?.list)
            }
        }))

    }

    fun createTag(tagName: String) {
        subscriptions.add(MemberApi.getInstance().tagClient.addTag(tagName)
                .subscribe(object : ProgressSubscriber<Long>(activity) {
                    override fun onNext(t: Long?) {
                        savedTagId.setValue(t)
                    }
                }))
    }
}
