package com.youzan.meiye.memberapi.viewmodel.tag

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class ManageTagViewModel(activity: Activity) : BaseViewModel(activity) {

    val tags: m<List<TagEntity>> = m()

    val savedTagId: m<Long> = m()

    fun loadTags() {
        // Posts the list as it arrives; a null response or list is posted as null.
        subscriptions.a(MemberApi.getInstance().tagClient.listAllTags().b(object : ProgressSubscriber<SimpleListResponse<TagEntity>>(activity) {
            override fun onNext(t: SimpleListResponse<TagEntity>?) {
                tags.b(t?.list)
            }
        }))

    }

    /**
     * The id of the new tag is posted to savedTagId when the request succeeds.
     */
    fun createTag(tagName: String) {
        subscriptions.a(MemberApi.getInstance().tagClient.addTag(tagName)
                .b(object : ProgressSubscriber<Long>(activity) {
                    override fun onNext(t: Long?) {
                        savedTagId.b(t)
                    }
                }))
    }
}
