package com.youzan.meiye.income.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.core.model.income.ShopCertStatus;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The shop's certification for withdrawing (the income overview and the verify result ask it).
 */
public interface IncomeService {

    /**
     * The status comes wrapped in a PlainResponse. IncomePresenter unwraps it with
     * ResponseTransformer.
     */
    @GET("mei/cert/seller/get_shop_cert_status")
    Observable<PlainResponse<ShopCertStatus>> getShopCertStatus();
}
