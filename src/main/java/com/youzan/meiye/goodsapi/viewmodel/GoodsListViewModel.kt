package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription
import rx.c_2

/**
 * Shared paging list for goods; subclasses supply the search and tag requests, which read the
 * filter fields below.
 */
abstract class GoodsListViewModel<T: MeiyeGoods>(activity: Activity): BaseListViewModel<T>(activity){
    val tagsLiveData = m<List<MeiyeGoodsTag>>()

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

    override fun getPageSize(): Int {
        return 20
    }

    /**
     * Changing tag or keyword starts a fresh list through refresh().
     */
    fun setTagFilter(tagId: Long, keyword: String?){
        this.tagId = tagId
        this.keyword = keyword
        refresh()
    }

    /**
     * Only stores the options; nothing reloads here, so the caller must trigger a refresh for them
     * to take effect.
     */
    fun setSortOptions(sortType: Int, mDesc: Int, filterType: Int){
        this.mDesc = mDesc
        this.sortType = sortType
        this.filterType = filterType
    }

    override fun createSubscription(): Subscription {
        return getGoodsListObservable()
                .b(object : ProgressSubscriber<SimpleListResponse<T>>(activity){
                    override fun onNext(t: SimpleListResponse<T>?) {
                        // A null response is passed on as a null list with a total of 0.
                        handleResult(t?.list, t?.total?: 0)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.b(e?.message)
                    }
                })
    }

    /**
     * Tags load separately from the goods pages, and each request is added to subscriptions.
     */
    fun loadTags(){
        subscriptions.a(getTagListObservable()
                .b(object : ProgressSubscriber<List<MeiyeGoodsTag>>(activity){
                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.b(e?.message)
                    }

                    override fun onNext(t: List<MeiyeGoodsTag>?) {
                        tagsLiveData.b(t)
                    }
                }))
    }

    abstract fun getTagListObservable(): c_2<List<MeiyeGoodsTag>>

    abstract fun getGoodsListObservable(): c_2<SimpleListResponse<T>>
}
