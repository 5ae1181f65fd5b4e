/*
 * Pages repay orders for a time range through RepayOrderApi. setQuery stores the end and start
 * time without starting a request, and createSubscription later reads them with the inherited
 * page. Each response is a pair of the page's orders and a total count. Page 1 replaces items and
 * later pages go to moreItems, while a null pair or a NetException is reported on
 * networkErrorLiveData.
 */
package com.youzan.meiye.member.viewmodel.repay

import android.app.Activity
import android.content.Context
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity
import com.youzan.meiye.orderapi.request.RepayOrderApi
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class MemberRepayListViewModel(activity: Activity) : BaseListViewModel<RepayOrderEntity>(activity) {
    private var startTime : Long? = 0
    private var endTime : Long? = 0
    override val pageSize = 20

    override fun createSubscription(): Subscription {
        // End time comes before start time, matching setQuery's parameter order. Both fields start
        // at 0 and are only set to non-null values, so the !! holds.
        return RepayOrderApi.repayOrderList(page, pageSize, endTime!!, startTime!!)
                .subscribe(object : ProgressSubscriber<Pair<List<RepayOrderEntity>, Int>>(activity as Context) {
                    override fun onNext(t: Pair<List<RepayOrderEntity>, Int>?) {
                        if(t == null) {
                            networkErrorLiveData.setValue("")
                        }else {
                            // With a total of 45 and pageSize 20, page 2 gives 45 > 40, so hasMore
                            // is true, and page 3 gives 45 > 60, so it is false.
                            hasMore.setValue(t.second!! > pageSize * page )
                            if (page == 1){
                                items.setValue(t.first)
                            } else {
                                moreItems.setValue(t.first)
                            }
                        }
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
    }

    fun setQuery(endTime:Long,startTime:Long){
        this.startTime = startTime
        this.endTime = endTime
    }
}
