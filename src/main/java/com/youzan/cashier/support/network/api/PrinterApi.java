/*
 * Declares the form-encoded POST endpoints, relative to the Retrofit base URL, for querying a
 * cloud printer's status and submitting print content. Status comes back as an Observable, while
 * addOrder returns a Call that the caller must execute.
 */
package com.youzan.cashier.support.network.api;

import com.youzan.cashier.support.network.response.TSFDeviceResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PrinterApi {

    @FormUrlEncoded
    @POST("queryPrinterStatus")
    Observable<TSFDeviceResp> queryPrinterStatus(@Field("deviceNo") String snNo, @Field("key") String printerKey);

    @FormUrlEncoded
    @POST("addOrder")
    Call<TSFDeviceResp> addOrder(@Field("deviceNo") String snNo,
                                 @Field("key") String printerKey,
                                 @Field("printContent") String content,
                                 @Field("times") int times);

}
