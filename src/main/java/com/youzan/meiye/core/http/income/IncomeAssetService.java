package com.youzan.meiye.core.http.income;

import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.core.http.response.PurchaseListResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.IncomeOrderEntity;
import com.youzan.meiye.core.model.income.PurchaseEntity;
import com.youzan.meiye.core.model.income.ValueEntity;
import com.youzan.meiye.core.model.pay.PayTaikaDetail;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit interface for the asset endpoints. Every query argument except admin_id goes as one
 * JSON string in the "json" parameter, so the field names inside that string are the server
 * contract. Calls come back as Observable streams that the repository adapts.
 */
public interface IncomeAssetService {

    // 查询资金概览信息
    @GET("mei/asset/statistics/get_asset_overview")
    Observable<PlainResponse<IncomeAssetEntity>> getAssetOverview();

    // 查询收益资金列表
    @GET("mei/asset/statistics/query_asset_trade_list")
    Observable<PlainResponse<SimpleListResponse<IncomeOrderEntity>>> queryAssetTradeList(@Query("json") String params, @Query("admin_id") String storeId);

    // 扣款记录
    @GET("mei/asset/statistics/seller/get_prepaid_pay_info")
    Observable<PageListResponse<List<ValueEntity>>> getPrepaidPayInfo(@Query("json") String params);
    // 充值记录
    @GET("mei/asset/statistics/seller/get_prepaid_recharge_info")
    Observable<PageListResponse<List<ValueEntity>>> getPrepaidRechargeInfo(@Query("json") String params);

    // 交易记录
    @GET("mei/pay/qr/list_paid_records")
    Observable<PlainResponse<List<PayTaikaDetail>>> listPaidRecords(@Query("json") String params, @Query("admin_id") String storeId);

    // 查询用户预付余额扣款记录
    @GET("mei/asset/statistics/seller/get_user_prepaid_pay_info")
    Observable<PageListResponse<List<ValueEntity>>> getUserPrepaidPayInfo(@Query("json") String params);
    // 查询用户预付余额充值记录
    @GET("mei/asset/statistics/seller/get_user_prepaid_recharge_info")
    Observable<PageListResponse<List<ValueEntity>>> getUserPrepaidRechargeInfo(@Query("json") String params);

    // 查询订阅订单
    @GET("mei/asset/subscribe/get_subscribe_order")
    Observable<PlainResponse<PurchaseListResponse<PurchaseEntity>>> getSubscribeOrder(@Query("json") String json);

}
