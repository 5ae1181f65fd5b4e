/*
 * Loads the right item instances under one member right category page by page, and separately
 * loads the categories themselves. loadRightItems stores the ids and type in private fields and
 * then calls refresh. createSubscription reads those fields together with page and pageSize, so
 * they must be set before any refresh or later page load. Items go to handleResult and their
 * errors to netWorkErrorObserver, while categories go to the categories LiveData and their errors
 * to errorMessage.
 */
package com.youzan.meiye.memberapi.viewmodel.right

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberRightCategoryEntity
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

/**
 * 获取会员权益实体下的类目下的的权益实例列表
 */
class MemberRightItemListViewModel(activity: Activity) : BaseListViewModel<MemberRightItemListEntity>(activity) {

    val errorMessage = MutableLiveData<String>()

    val categories = MutableLiveData<List<MemberRightCategoryEntity>>()

    /**
     * These query parameters start at 0 and keep the last values passed to loadRightItems, so
     * every later page request reuses them.
     */
    private var categoryId: Long = 0L
    private var memberId: Long = 0L
    private var rightId: Long = 0L
    private var rightType: Int = 0

    override fun createSubscription(): Subscription {
        return MemberApi.getInstance().memberClient.listMemberRightItems(memberId, categoryId, rightId, rightType, page, pageSize)
                .subscribe(object : ProgressSubscriber<PagedListResponse<MemberRightItemListEntity>?>(activity) {
                    override fun onNext(t: PagedListResponse<MemberRightItemListEntity>?) {
                        handleItems(t)
                    }

                    fun handleItems(response: PagedListResponse<MemberRightItemListEntity>?) {
                        // A null response or paginator falls back to null items and a total count
                        // of 0.
                        handleResult(response?.items, response?.paginator?.totalCount ?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                })
    }

    /**
     * Every item request asks for 20 rows per page.
     */
    override val pageSize: Int
        get() = 20

    fun loadRightItems(memberId: Long, categoryId: Long, rightId: Long, rightType: Int) {
        this.categoryId = categoryId
        this.memberId = memberId
        this.rightId = rightId
        this.rightType = rightType
        // Called only after all four fields are assigned, so the request built in
        // createSubscription uses the new parameters.
        refresh()
    }

    /**
     * Independent of the paged item state: it passes a fixed final argument of 1 to
     * listMemberRightCategories and publishes the result list, which may be null.
     */
    fun loadCategories(memberId: Long, rightId: Long, rightType: Int) {
        //根据会员id、rightId、rightType查询权益类目
        subscriptions.add(MemberApi.getInstance().memberClient.listMemberRightCategories(memberId, rightId, rightType, 1)
                .subscribe(object : ProgressSubscriber<List<MemberRightCategoryEntity>?>(activity) {
                    override fun onNext(list: List<MemberRightCategoryEntity>?) {
                        handleCategories(list)
                    }

                    fun handleCategories(list: List<MemberRightCategoryEntity>?) {
                        categories.setValue(list)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Category failures go to errorMessage rather than netWorkErrorObserver,
                        // which lets a view tell them apart from item list failures.
                        errorMessage.setValue(e?.message)
                    }
                }))
    }
}
