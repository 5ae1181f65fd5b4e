package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.goodsapi.api.ProductApi
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct
import rx.c_2

/**
 * Product list; paging and filter state come from GoodsListViewModel.
 */
class ProductListViewModel(context: Activity)
    : GoodsListViewModel<MeiyeGoodsProduct>(context){

    override fun getGoodsListObservable(): c_2<SimpleListResponse<MeiyeGoodsProduct>> {
        // Argument order must match searchProducts; currentPage supplies the page being loaded.
        return ProductApi.searchProducts(
            keyword, tagId, sortType, filterType, mDesc, currentPage
        )
    }

    override fun getTagListObservable(): c_2<List<MeiyeGoodsTag>> {
        return ProductApi.getProductTagList()
    }

}
