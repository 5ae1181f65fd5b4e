package com.youzan.meiye.income.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.core.http.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.WithdrawEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.c_2;

public interface WithdrawService {

    /**
     * All query fields are packed into one JSON string sent as the "json" parameter.
     */
    @GET("mei/asset/withdraw/list_withdraw")
    c_2<PlainResponse<SimpleListResponse<WithdrawEntity>>> queryWithdraws(@Query("json") String params);
}
