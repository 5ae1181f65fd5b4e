/*
 * Declares a parameterless Retrofit GET that emits the whole region tree, as RegionEntity inside
 * PlainResponse, through an RxJava Observable.
 */
package com.youzan.meiye.commonapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.commonapi.model.RegionEntity;

import retrofit2.http.GET;

import rx.Observable;

public interface RegionApi {

    @GET("mei/common/util/region/all")
    Observable<PlainResponse<RegionEntity>> getAllRegions();

}
