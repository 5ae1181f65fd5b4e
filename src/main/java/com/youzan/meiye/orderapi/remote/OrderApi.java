/*
 * Retrofit declarations for the order endpoints: saving, listing, basic and full detail, receipt,
 * cancellation, state and buyer signing. Each method takes the whole request as one JSON string,
 * passed as a query parameter for GETs and as a form field for the form-encoded POSTs.
 */
package com.youzan.meiye.orderapi.remote;

import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.orderapi.model.base.OrderStatusEntity;
import com.youzan.meiye.orderapi.model.create.OrderSaveResult;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.list.OrderListEntity;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface OrderApi {

    @FormUrlEncoded
    @POST("mei/order/save")
    Observable<PlainResponse<OrderSaveResult>> saveOrder(@Field("json") String json);

    /**
     * The list endpoints return a PageListResponse envelope rather than a PlainResponse.
     */
    @GET("mei/order/list")
    Observable<PageListResponse<List<OrderListEntity>>> listOrders(@Query("json") String json);

    @GET("mei//customer/seller/listMemberOrders")
    Observable<PageListResponse<List<OrderListEntity>>> listMemberOrders(@Query("json") String json);


    @GET("mei/order/basic")
    Observable<PlainResponse<OrderDetailEntity>> getOrderBasic(@Query("json") String json);

    @GET("mei/order/detail")
    Observable<PlainResponse<OrderDetailEntity>> getOrderDetail(@Query("json") String json);

    /**
     * Returns the raw ResponseBody with no envelope decoding, so callers must read and parse the
     * body themselves and close it.
     */
    @GET("mei/order/receipt_detail")
    Observable<ResponseBody> getReceiptDetail(@Query("json") String json);

    /**
     * The payload type is Object, so callers can rely only on the envelope's own fields.
     */
    @FormUrlEncoded
    @POST("mei/order/cancelOrder")
    Observable<PlainResponse<Object>> cancelOrder(@Field("json") String jsonString);

    @GET("mei/order/state")
    Observable<PlainResponse<OrderStatusEntity>> getOrderState(@Query("json") String json);

    @POST("mei/order/buyer_sign")
    Observable<PlainResponse<Integer>> markBuyerSigned(@Query("json") String json);


}
