/*
 * Base class for paged goods lists. Subclasses supply the goods-search and tag observables, and
 * this class holds the filter and sort values they read. createSubscription runs the search and
 * passes each page's list and total to handleResult in BaseListViewModel. loadTags publishes tags
 * to tagsLiveData on a separate path. setTagFilter refreshes at once, but setSortOptions only
 * stores its values, so they apply on the next load. Errors get the subscriber's handling and are
 * then posted to networkErrorLiveData.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription
import rx.Observable

abstract class GoodsListViewModel<T: MeiyeGoods>(activity: Activity): BaseListViewModel<T>(activity){
    val tagsLiveData = MutableLiveData<List<MeiyeGoodsTag>>()

    /**
     * Starts at 0, with keyword null, until setTagFilter runs. The private setters mean only this
     * class's methods change the filter and sort fields.
     */
    var tagId: Long = 0
        private set
    var keyword: String? = null
        private set
    var sortType: Int = 0
        private set
    var filterType: Int = 0
        private set
    var mDesc: Int = 0
        private set

    /**
     * Fixes the page size at 20 for every subclass, overriding BaseListViewModel.
     */
    override val pageSize: Int
        get() = 20

    fun setTagFilter(tagId: Long, keyword: String?){
        this.tagId = tagId
        this.keyword = keyword
        refresh()
    }

    /**
     * There is no refresh here, so new sort values take effect only when createSubscription next
     * runs.
     */
    fun setSortOptions(sortType: Int, mDesc: Int, filterType: Int){
        this.mDesc = mDesc
        this.sortType = sortType
        this.filterType = filterType
    }

    override fun createSubscription(): Subscription {
        return getGoodsListObservable()
                .subscribe(object : ProgressSubscriber<SimpleListResponse<T>>(activity){
                    override fun onNext(t: SimpleListResponse<T>?) {
                        // A null response gives handleResult a null list and a total of 0.
                        handleResult(t?.list, t?.total?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
    }

    fun loadTags(){
        // The tag request runs independently of the goods pages, and its subscription is kept in
        // subscriptions from BaseViewModel.
        subscriptions.add(getTagListObservable()
                .subscribe(object : ProgressSubscriber<List<MeiyeGoodsTag>>(activity){
                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }

                    override fun onNext(t: List<MeiyeGoodsTag>?) {
                        tagsLiveData.setValue(t)
                    }
                }))
    }

    /**
     * Used only by loadTags.
     */
    abstract fun getTagListObservable(): Observable<List<MeiyeGoodsTag>>

    /**
     * Called from createSubscription on each page load, so it should read the current filter, sort
     * and page values.
     */
    abstract fun getGoodsListObservable(): Observable<SimpleListResponse<T>>
}
