/*
 * Declares a parameterless Retrofit GET for technician titles; unlike the other APIs, its path is
 * service-style rather than under mei/.
 */
package com.youzan.meiye.commonapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.commonapi.model.technician.TechTitleEntity;

import retrofit2.http.GET;

import rx.Observable;

public interface TechTitleApi {
    @GET("sz.beautystore.oa.api.TechnicianApi/1.0.0/getTechTitle")
    Observable<PlainResponse<TechTitleEntity>> getTechTitle();
}
