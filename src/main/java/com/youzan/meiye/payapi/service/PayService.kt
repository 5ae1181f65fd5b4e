/*
 * Builds payment and cashier requests and returns them as RxJava streams of result models. Most
 * methods put their arguments into a HashMap, serialize it with JsonUtil, create a PayApiService
 * through NetSZServiceFactory on every call, and compose the call with PlainNetTransformer so
 * callers receive the declared payload type. pay serializes its entity with Gson instead, and
 * buildPayUrl makes no request at all.
 */
package com.youzan.meiye.payapi.service

import com.google.gson.Gson
import com.youzan.meiye.base.network.NetSZServiceFactory
import com.youzan.meiye.base.network.transformer.PlainNetTransformer
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.base.utils.crypto.PasswordCipher
import com.youzan.meiye.payapi.api.PayApiService
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.payapi.model.PayChannelsEntity
import com.youzan.meiye.payapi.model.PayConfirmVerifyEntity
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.payapi.model.PayResult
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import rx.Observable

/**
 *  说明：支付与收银
 */
object PayService {

    /**
     * 直接支付
     * @param entity 直接支付参数
     */
    fun pay(entity: PayInputEntity?): Observable<PayResult> =
        NetSZServiceFactory.create(PayApiService::class.java)
            .directPay(Gson().toJson(entity))
            .compose(PlainNetTransformer())

    /**
     * 查询支付结果
     * @param payNo 支付编号
     */
    fun checkPayResult(payNo: String): Observable<CheckPayResult> {
        // Here the map goes through JsonUtil.toJson, while every later request in this object uses
        // toJsonArray.
        val m = HashMap<String, Any?>()
        m["payNo"] = payNo
        val json = JsonUtil.toJson(m)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .getPayInfo(json)
            .compose(PlainNetTransformer())
    }

    /**
     * 构建支付url
     */
    fun buildPayUrl(url: String?, orderNo: String?, kdtId: String?, deptId: String?, shouldPay: String?): Observable<String> {
        // Values are joined as they are, and a null argument becomes the text "null". For example,
        // url "pay", orderNo "A1", kdtId "2", deptId "3" and shouldPay "100" give
        // "pay?orderNo=A1&kdtId=2&deptId=3&shouldPay=100", emitted once.
        return Observable.just(url + "?orderNo=" + orderNo +
                "&kdtId=" + kdtId +
            "&deptId=" + deptId +
            "&shouldPay=" + shouldPay)
    }

    /**
     * 是否有被POS激活
     */
    fun queryPayList(): Observable<Int> {
        // Sends a fixed literal, a JSON array holding one empty object, because this query takes
        // no arguments.
        return NetSZServiceFactory.create(PayApiService::class.java)
            .getPosActivatedStatus("[{}]")
            .compose(PlainNetTransformer())
    }

    /**
     * 将订单信息推送到POS机器进行支付
     */
    fun getPayOrderInfo(orderNo: String?): Observable<Any> {
        val map = HashMap<String, Any?>()
        map["orderNo"] = orderNo
        // The order number is the only field sent, and the payload is typed Any, so callers get no
        // model back.
        val json = JsonUtil.toJsonArray(map)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .pushOrderToPos(json)
            .compose(PlainNetTransformer())
    }

    /**
     * 获取支付渠道
     */
    fun getPayChannels(orderNo: String?): Observable<PayChannelsEntity> {
        val map = HashMap<String, Any?>()
        map["orderNo"] = orderNo
        val json = JsonUtil.toJsonArray(map)
        val observable: Observable<PayChannelsEntity> = NetSZServiceFactory.create(PayApiService::class.java)
            .getPayChannels(json)
            .compose(PlainNetTransformer())
        // The explicit type tells compose which payload to produce. Each emitted entity is then
        // passed through PayChannelsEntity.mapNetData before the caller sees it.
        return observable.map { PayChannelsEntity.mapNetData(it) }
    }

    /**
     * Asks whether paying this order with payTools needs an extra consumer verification. A null
     * payTools is still put into the map.
     */
    fun confirmPayVerify(orderNo: String, payTools: Int?): Observable<PayConfirmVerifyEntity> {
        val map = HashMap<String, Any?>()
        map["orderNo"] = orderNo
        map["payTools"] = payTools
        val json = JsonUtil.toJsonArray(map)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .needConsumeVerify(json)
            .compose(PlainNetTransformer())
    }

    fun checkVerifyCode(yzUid: Long, code: String): Observable<Boolean> {
        val map = HashMap<String, Any?>()
        map["yzUid"] = yzUid
        // The code is encrypted with PasswordCipher before serialization, so the request carries
        // the cipher text and not the typed code.
        map["verifyCode"] = PasswordCipher.encrypt(code)
        val json = JsonUtil.toJsonArray(map)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .resetConsumePassword(json)
            .compose(PlainNetTransformer())
    }

    /**
     * Uses the same encrypted-code pattern as checkVerifyCode, but it is keyed by orderNo and sent
     * to verifyConsumeCode, which ties the check to one order.
     */
    fun verifyPayCode(orderNo: String, code: String): Observable<Boolean> {
        val map = HashMap<String, Any?>()
        map["orderNo"] = orderNo
        map["verifyCode"] = PasswordCipher.encrypt(code)
        val json = JsonUtil.toJsonArray(map)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .verifyConsumeCode(json)
            .compose(PlainNetTransformer())
    }

    /**
     * pageNo and pageSize are passed through unchecked. The result keeps the PagedListResponse
     * wrapper so callers can page further.
     */
    fun getPrepayAccounts(pageNo: Int, pageSize: Int, yzUid: Long): Observable<PagedListResponse<PrepayAccountEntity>> {
        val map = HashMap<String, Any?>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        map["yzUid"] = yzUid
        val json = JsonUtil.toJsonArray(map)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .getPrepayAccounts(json)
            .compose(PlainNetTransformer())
    }

    /**
     * Fetches specific accounts of yzUid by number and returns a plain list, unlike the paged
     * getPrepayAccounts.
     */
    fun getPrepayAccountsByNos(yzUid: Long, accountNos: List<String>?): Observable<List<PrepayAccountEntity>> {
        val map = HashMap<String, Any?>()
        map["yzUid"] = yzUid
        map["accountNos"] = accountNos
        val json = JsonUtil.toJsonArray(map)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .getCashierAccounts(json)
            .compose(PlainNetTransformer())
    }

    /**
     * Fetches the accounts offered for paying the given order.
     */
    fun getCostCardAccounts(orderNo: String): Observable<List<CostCardAccountEntity>> {
        val map = HashMap<String, Any?>()
        map["orderNo"] = orderNo
        val json = JsonUtil.toJsonArray(map)
        return NetSZServiceFactory.create(PayApiService::class.java)
            .getForPayAccounts(json)
            .compose(PlainNetTransformer())
    }
}
