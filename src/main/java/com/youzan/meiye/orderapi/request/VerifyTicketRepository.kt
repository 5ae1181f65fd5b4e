/*
 * Wraps VerifyTicketApi. Each call packs its arguments into a map, serializes it with JsonUtil
 * into the json form field and composes ResponseTransformer to unwrap the PlainResponse payload.
 */
package com.youzan.meiye.orderapi.request

import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.utils.JsonUtil
import com.youzan.meiye.orderapi.model.writeoff.VerifyTicketInfoEntity
import com.youzan.meiye.orderapi.remote.VerifyTicketApi
import rx.Observable

class VerifyTicketRepository {

    private val api: VerifyTicketApi = ApiFactory.create(VerifyTicketApi::class.java, "https://salon.example/api/gw/")

    fun searchTickets(dept: Long?, ticketNo: String?, orderNo: String?): Observable<VerifyTicketInfoEntity> {
        return api.queryTicket(JsonUtil.mapToJsonStringWithObject(hashMapOf<String, Any>().apply {
            // Inside each apply, put resolves to the enclosing map, so a key is added only when
            // its value is non-null; with all three arguments null, an empty map is serialized.
            dept?.apply { put("deptId", dept) }
            orderNo?.apply { put("orderNo", orderNo) }
            ticketNo?.apply { put("ticketNo", ticketNo) }
        })).compose(ResponseTransformer<PlainResponse<VerifyTicketInfoEntity>, VerifyTicketInfoEntity>())
    }

    fun verifyOrder(orderNo: String): Observable<Boolean> {
        val params = hashMapOf<String, Any>().apply {
            put("orderNo", orderNo)
        }

        return api.verifyOrder(JsonUtil.mapToJsonStringWithObject(params)).compose(ResponseTransformer<PlainResponse<Boolean>, Boolean>())
    }
}
