package com.youzan.meiye.payapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.payapi.model.CheckPayResult;
import com.youzan.meiye.payapi.model.CostCardAccountEntity;
import com.youzan.meiye.payapi.model.PayChannelsEntity;
import com.youzan.meiye.payapi.model.PayConfirmVerifyEntity;
import com.youzan.meiye.payapi.model.PayResult;
import com.youzan.meiye.payapi.model.PrepayAccountEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @在线支付业务接口
 */
public interface PayApiService {
    /**
     * 推送云收银订单到 POS
     */
    @FormUrlEncoded
    @POST("mei/order/pushOrder2POS")
    Observable<PlainResponse<Object>> pushOrderToPos(@Field("json") String req);
    /**
     * 扫码统一支付接口
     */
    @GET("mei/pay/seller/direct_pay")
    Observable<PlainResponse<PayResult>> directPay(@Query("json") String payReq);

    /**
     * 扫码支付结果查询接口
     */
    @GET("mei/pay/seller/get_pay_info")
    Observable<PlainResponse<CheckPayResult>> getPayInfo(@Query("json") String catalogOrder);

    /**
     * 获取支付渠道
     */
    @GET("mei/route/cashier/get_cashier/pad_pos_v2")
    Observable<PlainResponse<PayChannelsEntity>> getPayChannels(@Query("json") String req);

    /**
     * 是否需要消费验证
     *
     * @return PayConfirmVerifyEntity
     */
    @GET("mei/member/asset/seller/need_consume_verify")
    Observable<PlainResponse<PayConfirmVerifyEntity>> needConsumeVerify(@Query("json") String req);

    /**
     * 检查码验证 | 指纹验证
     *
     * @return Boolean
     */
    @POST("mei/member/asset/seller/verify_consume_code")
    @FormUrlEncoded
    Observable<PlainResponse<Boolean>> verifyConsumeCode(@Field("json") String req);

    /**
     * 重置消费密码
     *
     * @return Boolean
     */
    @POST("mei/member/asset/seller/reset_consume_pwd")
    @FormUrlEncoded
    Observable<PlainResponse<Boolean>> resetConsumePassword(@Field("json") String req);

    /**
     * 是否绑定POS机
     *
     * @return POS绑定状态
     */
    @POST("mei/pay/pos/get_pos_activated_status")
    @FormUrlEncoded
    Observable<PlainResponse<Integer>> getPosActivatedStatus(@Field("json") String req);

    /**
     * 储值充值列表
     */
    @FormUrlEncoded
    @POST("mei/prepaid/seller/accounts")
    Observable<PlainResponse<PagedListResponse<PrepayAccountEntity>>> getPrepayAccounts(@Field("json") String prepayAccountReq);

    /**
     * 获取收款方式列表
     */
    @FormUrlEncoded
    @POST("mei/route/cashier/seller/accounts")
    Observable<PlainResponse<List<PrepayAccountEntity>>> getCashierAccounts(@Field("json") String prepayAccountReq);

    /**
     * 获取储值卡支付信息
     */
    @FormUrlEncoded
    @POST("mei/route/cashier/seller/for_pay/accounts")
    Observable<PlainResponse<List<CostCardAccountEntity>>> getForPayAccounts(@Field("json") String prepayAccountReq);
}
