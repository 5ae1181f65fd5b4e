/*
 * Declares one Retrofit GET that sends a JSON string as the json query parameter and emits the QR
 * code result through an RxJava Observable.
 */
package com.youzan.meiye.commonapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonQrCodeApi {
    @GET("mei/common/util/get_qr_code")
    Observable<PlainResponse<GetCommonQrCodeResult>> getQrCode(@Query("json") String json);
}
