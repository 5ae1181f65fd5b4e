/*
 * Searches members by keyword through the list base class. setKeyword stores the keyword and calls
 * refresh(). createSubscription clears the held subscriptions, requests the base class's page with
 * pageSize, debounces the response by 555 ms and passes its list and total to handleResult. Errors
 * post their message to networkErrorLiveData.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription
import java.util.concurrent.TimeUnit

class MemberSearchListViewModel(activity: Activity) : BaseListViewModel<MemberListEntity>(activity) {
    private var keyword: String = ""

    override fun createSubscription(): Subscription {
        subscriptions.clear()
        return MeiyeMember.get().memberApi.searchMembers(keyword, page, pageSize)
                .debounce(555, TimeUnit.MILLISECONDS)
                .subscribe(object : SilentSubscriber<SimpleListResponse<MemberListEntity>?>() {
                    override fun onNext(response: SimpleListResponse<MemberListEntity>?) {
                        // A null response is passed on as a null list with a total of 0.
                        handleResult(response?.list, response?.total ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        networkErrorLiveData.value = e?.message
                    }

                })
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        refresh()
    }

}
