/*
 * Product list built on GoodsListViewModel. It sends product search and tag requests to
 * GoodsProductApi, passing the keyword, tag, sort, filter and page values held by the base
 * classes.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.goodsapi.api.GoodsProductApi
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct
import rx.Observable

class ProductListViewModel(context: Activity)
    : GoodsListViewModel<MeiyeGoodsProduct>(context){

    /**
     * Runs for each page load, so every request carries the filter values and page current at that
     * moment.
     */
    override fun getGoodsListObservable(): Observable<SimpleListResponse<MeiyeGoodsProduct>> {
        // Argument order must match searchProducts; page supplies the page being loaded.
        return GoodsProductApi.searchProducts(
            keyword, tagId, sortType, filterType, mDesc, page
        )
    }

    /**
     * Reached through loadTags, which posts the result to tagsLiveData.
     */
    override fun getTagListObservable(): Observable<List<MeiyeGoodsTag>> {
        return GoodsProductApi.getGoodsTags()
    }

}
