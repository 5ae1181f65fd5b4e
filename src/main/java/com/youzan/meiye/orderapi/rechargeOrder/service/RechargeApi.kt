/*
 * Wraps recharge-order server calls as Observables for signing status, recharge rules and account
 * numbers. Each method creates a RechargeOrderApi service through NetSZServiceFactory and applies
 * PlainNetTransformer to the result. Apart from fetchStatus, each one sends its parameters as a
 * single JSON string built from a map by JsonUtil. The class keeps no state.
 */
package com.youzan.meiye.orderapi.rechargeOrder.service

import com.youzan.meiye.base.network.NetSZServiceFactory
import com.youzan.meiye.base.network.transformer.PlainNetTransformer
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.orderapi.rechargeOrder.api.RechargeOrderApi
import com.youzan.meiye.orderapi.rechargeOrder.model.GetAccountNoResult
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import rx.Observable

class RechargeApi {

	fun fetchStatus(): Observable<Int> {
		return NetSZServiceFactory.create(RechargeOrderApi::class.java)
				.querySignStatus()
				.compose(PlainNetTransformer())
	}

	fun getRechargeRules(page: Int, pageSize: Int): Observable<PagedListResponse<RechargeRuleEntity>> {
		val map = HashMap<String, Any?>()
		// page and pageSize are not checked here, so zero or negative values reach the server
		// unchanged.
		map["page"] = page
		map["pageSize"] = pageSize

		return NetSZServiceFactory.create(RechargeOrderApi::class.java)
				.searchRuleForCreateOrder(JsonUtil.toJson(map))
				.compose(PlainNetTransformer())
	}

	fun getRuleByAccount(accountNo: String?): Observable<RechargeRuleEntity> {
		val map = HashMap<String, Any?>()
		// A null accountNo is still stored under its key, and JsonUtil decides how that null is
		// written.
		map["accountNo"] = accountNo

		return NetSZServiceFactory.create(RechargeOrderApi::class.java)
				.getRuleByAccountNo(JsonUtil.toJson(map))
				.compose(PlainNetTransformer())
	}

	fun queryAccountNos(yzUid: Long, cardNos: List<String>?): Observable<List<GetAccountNoResult>> {
		val map = HashMap<String, Any?>()
		map["yzUid"] = yzUid
		map["cardNos"] = cardNos

		return NetSZServiceFactory.create(RechargeOrderApi::class.java)
				.getAccountsByCardNos(JsonUtil.toJson(map))
				.compose(PlainNetTransformer())
	}


}
