/*
 * Retrofit declarations for debt and repayment endpoints. Paged lists and single details are
 * fetched with GET, and their JSON request travels in the "json" query parameter. Initialising and
 * settling a repayment are form-encoded POSTs that both return a RepayOrderResultEntity.
 */
package com.youzan.meiye.orderapi.remote;

import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderDetailEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RepayApi {

    /**
     * Paged debt list, wrapped in a PageListResponse like the repayment list below.
     */
    @GET("mei/debt/list")
    Observable<PageListResponse<List<DebtOrderEntity>>> listDebts(@Query("json") String json);

    @GET("mei/repayment/list")
    Observable<PageListResponse<List<RepayOrderEntity>>> listRepayOrders(@Query("json") String json);

    @GET("mei/repayment/detail")
    Observable<PlainResponse<RepayOrderDetailEntity>> getRepayOrderDetail(@Query("json") String json);

    /**
     * Returns the same DebtOrderEntity type used for each list row.
     */
    @GET("mei/debt/detail")
    Observable<PlainResponse<DebtOrderEntity>> getDebtDetail(@Query("json") String json);

    @FormUrlEncoded
    @POST("mei/repayment/initialize")
    Observable<PlainResponse<RepayOrderResultEntity>> initializeRepayment(@Field("json") String json);

    @FormUrlEncoded
    @POST("mei/repayment/settle")
    Observable<PlainResponse<RepayOrderResultEntity>> settleRepayment(@Field("json") String json);
}
