/*
 * Pages debt orders within a start and end time and can repay one debt by its number. setQuery
 * only stores the range and starts no request, so the range takes effect the next time
 * createSubscription runs. Each response is a pair holding the page's orders and a total count.
 * Page 1 replaces items and later pages go to moreItems, while repay results go out through
 * repayResultLiveDataOf.
 */
package com.youzan.meiye.member.viewmodel.repay

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.v4.util.Pair
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity
import com.youzan.meiye.orderapi.request.RepayOrderApi
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

class MemberDebtListViewModel(activity: Activity) : BaseListViewModel<DebtOrderEntity>(activity) {
    /**
     * Nullable, but it starts at 0 and setQuery only assigns non-null Longs, so the !! in
     * createSubscription does not throw.
     */
    private var startTime : Long? = 0
    private var endTime : Long? = 0
    override val pageSize = 20
    private val repayResultLiveData = MutableLiveData<RepayOrderResultEntity>()
    /**
     * Returns the same MutableLiveData instance that loadRepayResult writes to.
     */
    val repayResultLiveDataOf: MutableLiveData<RepayOrderResultEntity> get() = repayResultLiveData

    override fun createSubscription(): Subscription {
        // End time is passed before start time, the same order in which setQuery receives them.
        return RepayOrderApi.debtOrderList(page, pageSize, endTime!!, startTime!!)
                .subscribe(object : ProgressSubscriber<Pair<List<DebtOrderEntity>, Int>>(activity as Context) {
                    override fun onNext(t: Pair<List<DebtOrderEntity>, Int>?) {
                        if(t == null) {
                            // A null pair is reported as a network error with an empty message.
                            networkErrorLiveData.setValue("")
                        }else {
                            // second holds the total count. With 25 orders and pageSize 20, page 1
                            // gives 25 > 20 (true) and page 2 gives 25 > 40 (false).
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

    /**
     * Passes debtNo and amount through unchanged and keeps the subscription in the inherited
     * subscriptions collection.
     */
    fun loadRepayResult(debtNo: String, amount: Long) {
        subscriptions.add(RepayOrderApi.repayByDebtNo(debtNo, amount)
                .subscribe(object : ProgressSubscriber<RepayOrderResultEntity>(activity as Context) {
                    override fun onNext(t: RepayOrderResultEntity?) {
                        repayResultLiveData.setValue(t)
                    }
                })
        )
    }
}
