/*
 * Declares the Retrofit endpoints for prepaid recharge orders, each returning an RxJava Observable
 * wrapped in PlainResponse. Every method except querySignStatus, which takes no arguments, sends
 * its request data as a serialized JSON string in the "json" query parameter, on the POST endpoint
 * as well as the GET ones.
 */
package com.youzan.meiye.orderapi.rechargeOrder.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.orderapi.rechargeOrder.model.GetAccountNoResult;
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface RechargeOrderApi {

    /**
     * 查询签约状态
     */
    @POST("mei/prepaid/seller/query_sign_status")
    Observable<PlainResponse<Integer>> querySignStatus();

    /**
     * 查询创建充值单需要的充值规则
     */
    @POST("mei/prepaid/seller/rule/search_rule_for_create_order")
    Observable<PlainResponse<PagedListResponse<RechargeRuleEntity>>> searchRuleForCreateOrder(@Query("json") String body);

    /**
     * Returns a single RechargeRuleEntity rather than the paged list that searchRuleForCreateOrder
     * returns.
     */
    @GET("mei/prepaid/seller/rule/get_rule_by_account_no")
    Observable<PlainResponse<RechargeRuleEntity>> getRuleByAccountNo(@Query("json") String body);

    /**
     * 按卡号查询账户
     */
    @GET("mei/prepaid/seller/accountsByCardNos")
    Observable<PlainResponse<List<GetAccountNoResult>>> getAccountsByCardNos(@Query("json") String body);
}
