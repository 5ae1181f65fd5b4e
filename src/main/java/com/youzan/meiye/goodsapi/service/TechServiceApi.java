/*
 * Declares Retrofit calls for goods tied to technicians and member rights. Each call takes its
 * request as a JSON string in the "json" query parameter and returns an Observable of
 * PlainResponse.
 */
package com.youzan.meiye.goodsapi.service;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.goodsapi.model.rebuild.TechServiceListEntity;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsServiceBySubscribe;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface TechServiceApi {

    /**
     * Returns a technician's serving items as an unpaged List of the same MeiyeGoodsService type
     * that GoodsApi's calls use.
     */
    @GET("mei/goods/getServingItemListByTechId")
    Observable<PlainResponse<List<MeiyeGoodsService>>> getServingItemListByTechId(
            @Query("json") String json);

    /**
     * Also unpaged, but its elements are MeiyeGoodsServiceBySubscribe rather than
     * MeiyeGoodsService, so callers cannot share parsing with the call above.
     */
    @GET("mei/beautytechnician/get_member_rights_goods")
    Observable<PlainResponse<List<MeiyeGoodsServiceBySubscribe>>> getMemberRightsGoods(
            @Query("json") String json);

    /**
     * Returns a paged list wrapped in PagedListResponse, not the SimpleListResponse used by the
     * older list calls.
     */
    @GET("mei/beautytechnician/technician_goods/search_goods_with_page")
    Observable<PlainResponse<PagedListResponse<TechServiceListEntity>>> searchGoodsWithPage(
            @Query("json") String json);

}
