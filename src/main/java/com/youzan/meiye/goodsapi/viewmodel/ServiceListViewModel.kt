/*
 * Service list built on GoodsListViewModel. It sends the search and tag requests to
 * GoodsDetailApi, and it is open so that subclasses can change either request.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.goodsapi.api.GoodsDetailApi
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import rx.Observable

open class ServiceListViewModel(context: Activity)
    : GoodsListViewModel<MeiyeGoodsService>(context){

    /**
     * Runs for each page load, so every request carries the filter values and page current at that
     * moment.
     */
    override fun getGoodsListObservable(): Observable<SimpleListResponse<MeiyeGoodsService>> {
        // Argument order must match searchGoods; page supplies the page being loaded.
        return GoodsDetailApi.searchGoods(
            keyword,tagId,sortType,filterType,mDesc,page)
    }

    /**
     * Reached through loadTags, which posts the result to tagsLiveData.
     */
    override fun getTagListObservable(): Observable<List<MeiyeGoodsTag>> {
        return GoodsDetailApi.getGoodsTags()
    }

}
