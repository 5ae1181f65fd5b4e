package com.youzan.meiye.goodsapi.service;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 商品相关api
 */

public interface ProductApi {

    /**
     * 获取商品标签
     */
    @GET("mei/product/getProductTagListForSeller")
    Observable<PlainResponse<List<MeiyeGoodsTag>>> getProductTagListForSeller();

    /**
     * 获取商品列表，排除库存为0的SKU
     */
    @GET("mei/product/listProductForSellerExcludeNoStockSku")
    Observable<PlainResponse<SimpleListResponse<MeiyeGoodsProduct>>> listProductForSellerExcludeNoStockSku(@Query("json") String json);

    /**
     * 获取商品列表
     */
    @GET("mei/product/listProductForSeller")
    Observable<PlainResponse<SimpleListResponse<MeiyeGoodsProduct>>> listProductForSeller(@Query("json") String json);

    /**
     * 获取商品详情
     */
    @GET("mei/product/getProductByItemIdForSeller")
    Observable<PlainResponse<MeiyeGoodsProduct>> getProductByItemIdForSeller(@Query("json") String json);

    /**
     * 获取商品详情
     */
    @GET("mei/item/product/seller/getItemDetailByGoodsId")
    Observable<PlainResponse<GoodsDetail>> getItemDetailByGoodsId(@Query("json") String json);

    /**
     * 更新商品
     */
    @FormUrlEncoded
    @POST("mei/product/updateProductForSeller")
    Observable<PlainResponse<Object>> updateProductForSeller(@Field("json") String json);

}
