/*
 * Loads paged records of member right usage from the member API into the list state inherited from
 * BaseListViewModel. setQuery stores every filter and then calls refresh, so the stored filters
 * are in place before the request is built. createSubscription reads those fields together with
 * the inherited page each time it runs. A page 1 result replaces items, while later pages go to
 * moreItems.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberRightUsedRecordEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber
import rx.Subscription

class MemberRightUsedRecordViewModel(activity: Activity) : BaseListViewModel<MemberRightUsedRecordEntity>(activity) {
    private var startTime : Long = 0
    private var endTime : Long = 0
    private var sourceId : String = ""
    //useType : 会员权益的使用类型
    private var useType : Int = -1
    //status : 会员权益的使用状态
    private var status : Int = -1
    /**
     * Sent to the API next to the inherited page, and stays -1 until setQuery supplies a value.
     */
    private var pageNum : Int = -1
    override val pageSize: Int
        get() = 20

    override fun createSubscription(): Subscription {
        return MeiyeMember
                .get()
                .memberApi
                .listMemberRightUsedRecords(startTime, endTime, useType, status, sourceId, pageNum, page, pageSize)
                .subscribe(object : SilentSubscriber<PagedListResponse<MemberRightUsedRecordEntity>>() {
                    override fun onNext(data: PagedListResponse<MemberRightUsedRecordEntity>) {
                        // More pages remain while the total exceeds the rows covered so far. With
                        // totalCount 45 and pageSize 20, page 2 gives 45 > 40 (true) and page 3
                        // gives 45 > 60 (false). A missing paginator counts as 0, so hasMore
                        // becomes false.
                        hasMore.setValue((data.paginator?.totalCount ?: 0) > pageSize * page )

                        if (page == 1){
                            items.setValue(data.items)
                        } else {
                            moreItems.setValue(data.items)
                        }
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // The message published here is null when e is null.
                        netWorkErrorObserver().setValue(e?.message)
                    }
                })
    }

    fun setQuery(startTime:Long,endTime:Long,useType:Int,status:Int,sourceId:String,pageNum:Int){
        this.startTime = startTime
        this.endTime = endTime
        this.useType = useType
        this.status = status
        this.sourceId = sourceId
        this.pageNum = pageNum

        refresh()
    }
}
