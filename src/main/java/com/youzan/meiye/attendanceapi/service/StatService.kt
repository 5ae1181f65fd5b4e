/*
 * Retrofit description of the two attendance statistics GET endpoints, with paths relative to the
 * base address given when the client is built. Each call sends the whole request as a single JSON
 * string in the "json" query parameter. Each response is a PlainResponse wrapping a paged list of
 * day rows or of phase rows.
 */
package com.youzan.meiye.attendanceapi.service

import com.youzan.meiye.attendanceapi.model.data.DeptStatItemForDayEntity
import com.youzan.meiye.attendanceapi.model.data.DeptStatItemForMonthEntity
import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.response.PagedListResponse
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface StatService {

    @GET("mei/route/punch/punch_stat/overview_day_detail")
    fun getOverviewDayDetail(@Query("json") json: String)
            : Observable<PlainResponse<PagedListResponse<DeptStatItemForDayEntity>>>

    @GET("mei/route/punch/punch_stat/overview_phase_detail")
    fun getOverviewPhaseDetail(@Query("json") json: String)
            : Observable<PlainResponse<PagedListResponse<DeptStatItemForMonthEntity>>>
}
