/*
 * Declares Retrofit calls for serving-type goods: tags, lists, detail, shelving, QR codes and
 * rights goods. Every call except getServingTagList takes its request already serialised as a JSON
 * string in a parameter named "json", and returns an RxJava Observable of PlainResponse. The
 * wrapped value may be a single item, a plain List, a SimpleListResponse, or Object when only
 * success matters. Paths are relative to whatever base URL the Retrofit instance that creates this
 * interface was given.
 */
package com.youzan.meiye.goodsapi.service;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsQrCode;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail;
import com.youzan.meiye.goodsapi.model.goods.HaoKaGoodsListEntity;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.goodsapi.model.service.MeiyeHuaKaRightListEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 服务商品相关接口
 */

public interface GoodsApi {

    /**
     * 查找标签列表
     */
    @GET("mei/goods/getServingTagList")
    Observable<PlainResponse<List<MeiyeGoodsTag>>> getServingTagList();

    /**
     * 列出店铺下商品列表
     */
    @GET("mei/goods/listServingItem")
    Observable<PlainResponse<SimpleListResponse<MeiyeGoodsService>>> listServingItem(@Query("json") String json);

    /**
     * 获取商品详情
     */
    @GET("mei/goods/getServingItemByItemId")
    Observable<PlainResponse<MeiyeGoodsService>> getServingItemByItemId(@Query("json") String json);

    /**
     * 根据商品id获取技师列表
     * /api/gw/sz.beautystore.oa.api.TechnicianApi/1.0.0/getTechnicianByGoodsId
     */
    @GET("sz.beautystore.oa.api.TechnicianApi/1.0.0/getTechnicianByGoodsId")
    Observable<PlainResponse<List<TechnicianInfo>>> getTechnicianByGoodsId(@Query("json") String json);

    /**
     * 商品上下架
     */
    @GET("mei/item/serving/seller/setItemShelveStatus")
    Observable<PlainResponse<Object>> setItemShelveStatus(@Query("json") String json);

    /**
     * 根据商品ID获取小二码
     */
    @GET("mei/item/serving/seller/getItemQrByGoodsId")
    Observable<PlainResponse<MeiyeGoodsQrCode>> getItemQrByGoodsId(@Query("json") String json);

    /**
     * 获取商品小程序码
     */
    @GET("mei/shop_manage/get_shop_min_qr_code_with_path")
    Observable<PlainResponse<String>> getShopMinQrCodeWithPath(@Query("json") String json);

    /**
     * Serving-item counterpart of ProductApi.getItemDetailByGoodsId. It returns the same
     * GoodsDetail type, but under the serving path instead of the product path.
     */
    @GET("mei/item/serving/seller/getItemDetailByGoodsId")
    Observable<PlainResponse<GoodsDetail>> getItemDetailByGoodsId(@Query("json") String json);

    @FormUrlEncoded
    @POST("mei/goods/updateServingItem")
    Observable<PlainResponse<Object>> updateServingItem(@Field("json") String json);

    /**
     * 【商家】获取花卡可售卖的商品列表
     */
    @GET("mei/rights/seller/search_rights_goods_list_v2")
    Observable<PlainResponse<MeiyeHuaKaRightListEntity>> searchRightsGoodsListV2(@Query("json") String json);

    /**
     * 获取已删除的商品
     */
    @GET("mei/goods/seller/getItemContainDeleted")
    Observable<PlainResponse<MeiyeGoodsService>> getItemContainDeleted(@Query("json") String json);

    /**
     * 获取所有商品
     */
    @GET("mei/goods/seller/listItemContainDeleted")
    Observable<PlainResponse<List<MeiyeGoodsService>>> listItemContainDeleted(@Query("json") String json);

    /**
     * 【店铺】获取花卡可售卖的商品、服务列表
     */
    @GET("mei/rights/seller/search_rights_goods_list_for_prepaid_card_v2")
    Observable<PlainResponse<List<HaoKaGoodsListEntity>>> searchRightsGoodsListForPrepaidCardV2(@Query("json") String json);
}
