/*
 * Declares one parameterless Retrofit GET that emits the seller's points deduction setting,
 * wrapped in PlainResponse, through an RxJava Observable.
 */
package com.youzan.meiye.commonapi.api.points;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting;

import retrofit2.http.GET;

import rx.Observable;

public interface PointsDeductionSettingApi {

    @GET("mei/points/setting/seller/getSetting")
    Observable<PlainResponse<PointsDeductionSetting>> getPointsDeductionSetting();
}
