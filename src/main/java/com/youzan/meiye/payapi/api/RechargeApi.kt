/*
 * Declares Retrofit endpoints for the seller's recharge flows, including recharge after scanning a
 * card QR code. Each call is a GET that carries its whole request as one JSON string in the json
 * query parameter, and returns an RxJava Observable of a PlainResponse wrapper.
 */
package com.youzan.meiye.payapi.api

import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.payapi.model.CheckRechargeResult
import com.youzan.meiye.payapi.model.GetQrCodeResult
import com.youzan.meiye.payapi.model.RechargeResult
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface RechargeApi {

    /**
     * 充值
     */
    @GET("mei/recharge/seller/recharge")
    fun recharge(@Query("json") json: String): Observable<PlainResponse<RechargeResult>>
    /**
     * 扫描卡二维码充值
     */
    @GET("mei/recharge/seller/recharge_by_scanned_qr")
    fun rechargeByScannedQr(@Query("json") json: String): Observable<PlainResponse<GetQrCodeResult>>
    /**
     * 扫描卡二维码后开户并充值
     */
    @GET("mei/recharge/seller/create_account_by_scanned_qr")
    fun createAccountByScannedQr(@Query("json") json: String): Observable<PlainResponse<GetQrCodeResult>>
    /**
     * 获取充值信息
     */
    @GET("mei/recharge/seller/get_recharge_info")
    fun getRechargeInfo(@Query("json") json: String): Observable<PlainResponse<CheckRechargeResult>>

    /**
     * Creates an account and recharges it in one call. The Kotlin parameter is named jsonStr but
     * is still sent under the query key json, and the result type matches recharge.
     */
    @GET("mei/recharge/seller/create_account_recharge")
    fun createAccountRecharge(@Query("json") jsonStr: String): Observable<PlainResponse<RechargeResult>>
}
