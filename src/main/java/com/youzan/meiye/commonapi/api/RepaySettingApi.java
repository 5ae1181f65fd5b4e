/*
 * Declares one parameterless Retrofit GET whose RepaySettingEntity result decides whether
 * repurchase info is shown and whether it can be requested.
 */
package com.youzan.meiye.commonapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.commonapi.model.RepaySettingEntity;

import retrofit2.http.GET;

import rx.Observable;

/**
 * @description：复购相关
 */
public interface RepaySettingApi {
    @GET("mei/setting/debt_switch")
    Observable<PlainResponse<RepaySettingEntity>> getDebtSwitch();
}
