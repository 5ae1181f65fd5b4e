package com.youzan.meiye.account.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.core.model.shop.MeiyeShopEntity;
import com.youzan.meiye.core.model.shop.ShopMainBusiness;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Shop creation for a signed-in account that has no shop yet; the business parameters travel as
 * one JSON string in "json", as in the other session calls.
 */
public interface AccountShopApi {

    /**
     * 主营类目列表
     */
    @GET("dmd/session/shop/main_business/list")
    Observable<PlainResponse<ArrayList<ShopMainBusiness>>> listMainBusinesses(@Query("json") String json);

    /**
     * 创建店铺
     */
    @GET("dmd/session/shop/create")
    Observable<PlainResponse<MeiyeShopEntity>> createShop(@Query("json") String json);
}
