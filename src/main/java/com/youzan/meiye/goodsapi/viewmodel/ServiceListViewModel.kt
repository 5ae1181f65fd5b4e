package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.goodsapi.api.GoodsServiceApi
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import rx.c_2

/**
 * Service list; open so other lists can reuse this search with different behaviour.
 */
open class ServiceListViewModel(context: Activity)
    : GoodsListViewModel<MeiyeGoodsService>(context){

    override fun getGoodsListObservable(): c_2<SimpleListResponse<MeiyeGoodsService>> {
        // Argument order must match searchGoods; currentPage supplies the page being loaded.
        return GoodsServiceApi.searchGoods(
            keyword,tagId,sortType,filterType,mDesc,currentPage)
    }

    override fun getTagListObservable(): c_2<List<MeiyeGoodsTag>> {
        return GoodsServiceApi.getServingTagList()
    }

}
