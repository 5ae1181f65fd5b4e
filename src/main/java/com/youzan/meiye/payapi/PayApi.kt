/*
 * Wraps the recharge endpoints as Rx observables. Each call creates a RechargeApi through
 * ApiFactory, sends a JSON string body and passes the result through ResponseTransformer. recharge
 * and rechargeByCard serialise a whole PayInputEntity with Gson. The QR-code and status calls
 * build a small map and serialise it with JsonUtil.
 */
package com.youzan.meiye.payapi

import com.google.gson.Gson
import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.payapi.api.RechargeApi
import com.youzan.meiye.payapi.model.CheckRechargeResult
import com.youzan.meiye.payapi.model.GetQrCodeResult
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.payapi.model.RechargeResult
import rx.Observable

object PayApi {

    /**
     * A null entity is serialised by Gson as the JSON literal null.
     */
    fun recharge(entity: PayInputEntity?): Observable<RechargeResult> {
        return ApiFactory.create(RechargeApi::class.java)
                .recharge(Gson().toJson(entity))
                .compose(ResponseTransformer())
    }

    /**
     * Same body as recharge, sent to createAccountRecharge instead.
     */
    fun rechargeByCard(entity: PayInputEntity?): Observable<RechargeResult> {
        return ApiFactory.create(RechargeApi::class.java)
                .createAccountRecharge(Gson().toJson(entity))
                .compose(ResponseTransformer())
    }

    fun getQrCode(orderNo: String?, accountNo: String?): Observable<GetQrCodeResult> {
        // Null arguments stay in the map as null values. Whether they appear in the body depends
        // on JsonUtil.
        val map = HashMap<String, Any?>()
        map.put("orderNo", orderNo)
        map.put("accountNo", accountNo)
        val body = JsonUtil.toJson(map)
        return ApiFactory.create(RechargeApi::class.java)
                .rechargeByScannedQr(body)
                .compose(ResponseTransformer())
    }

    /**
     * Differs from getQrCode only in the cardAlias key and the createAccountByScannedQr endpoint.
     */
    fun getCardQrCode(orderNo: String?, cardAlias: String?): Observable<GetQrCodeResult> {
        val map = HashMap<String, Any?>()
        map.put("orderNo", orderNo)
        map.put("cardAlias", cardAlias)
        val body = JsonUtil.toJson(map)
        return ApiFactory.create(RechargeApi::class.java)
                .createAccountByScannedQr(body)
                .compose(ResponseTransformer())
    }

    /**
     * The body holds a single rechargeNo key, sent to getRechargeInfo.
     */
    fun checkRecharge(rechargeNo: String?): Observable<CheckRechargeResult> {
        val map = HashMap<String, Any?>()
        map.put("rechargeNo", rechargeNo)
        val body = JsonUtil.toJson(map)
        return ApiFactory.create(RechargeApi::class.java)
                .getRechargeInfo(body)
                .compose(ResponseTransformer())
    }

}
