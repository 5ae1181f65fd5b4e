/*
 * Loads the member source list through the paged list flow of BaseListViewModel.
 * createSubscription requests listMemberSources(false) and passes the response's items and total
 * count to handleResult. On failure, ProgressSubscriber's own error handling runs first, and then
 * clearNetworkError is called.
 */
package com.youzan.meiye.memberapi.viewmodel.info

import android.app.Activity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberSrcListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class MemberSrcListViewModel(activity: Activity) : BaseListViewModel<MemberSrcListEntity>(activity) {
    override fun createSubscription(): Subscription {
        return MemberApi.getInstance().memberClient.listMemberSources(false)
                .subscribe(object : ProgressSubscriber<PagedListResponse<MemberSrcListEntity>>(activity) {
                    override fun onNext(response: PagedListResponse<MemberSrcListEntity>?) {
                        // A null response or a missing paginator gives null items and a total of
                        // 0, so handleResult is still called for every response.
                        handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        clearNetworkError()
                    }
                })
    }
}
