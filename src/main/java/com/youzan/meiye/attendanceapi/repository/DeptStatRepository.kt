/*
 * Fetches paged department attendance detail for a day or a longer period. Each fetch packs its
 * five arguments into a map, serializes the map to one JSON string and hands it to the matching
 * StatService call. ResponseTransformer then turns the PlainResponse wrapper into a stream of just
 * the paged list.
 */
package com.youzan.meiye.attendanceapi.repository

import com.youzan.meiye.attendanceapi.service.StatService
import com.youzan.meiye.attendanceapi.model.data.DeptStatItemForDayEntity
import com.youzan.meiye.attendanceapi.model.data.DeptStatItemForMonthEntity
import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.utils.JsonUtil
import rx.Observable

class DeptStatRepository {
    /**
     * One service client per repository instance, created through ApiFactory with the gateway base
     * address; both fetches share it.
     */
    private val statService: StatService =
        ApiFactory.create<StatService>(StatService::class.java, "https://gateway.example/api/gw/")

    fun fetchDayStats(
        statDate: Long, selectedDeptId: Long,
        statState: Int, page: Int, pageSize: Int
    ): Observable<PagedListResponse<DeptStatItemForDayEntity>> {
        // The key names form the server's request contract, and a HashMap keeps no order, so JSON
        // field order can vary.
        val paraMap = hashMapOf<String, Any>()

        paraMap["statDate"] = statDate
        paraMap["selectedDeptId"] = selectedDeptId
        paraMap["statState"] = statState
        paraMap["page"] = page
        paraMap["pageSize"] = pageSize
        // The service emits PlainResponse of the paged list, and the transformer unwraps it to
        // match this method's return type.
        return statService.getOverviewDayDetail(JsonUtil.toJson(paraMap))
            .compose(ResponseTransformer())
    }

    /**
     * Takes the same arguments as fetchDayStats but calls the phase detail endpoint, whose rows
     * carry a value and unit instead of punch states.
     */
    fun fetchMonthStats(
        statDate: Long, selectedDeptId: Long,
        statState: Int, page: Int, pageSize: Int
    ): Observable<PagedListResponse<DeptStatItemForMonthEntity>> {
        val paraMap = hashMapOf<String, Any>()

        paraMap["statDate"] = statDate
        paraMap["selectedDeptId"] = selectedDeptId
        paraMap["statState"] = statState
        paraMap["page"] = page
        paraMap["pageSize"] = pageSize
        return statService.getOverviewPhaseDetail(JsonUtil.toJson(paraMap))
            .compose(ResponseTransformer())
    }
}
