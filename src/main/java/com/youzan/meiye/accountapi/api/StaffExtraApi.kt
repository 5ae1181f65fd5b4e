package com.youzan.meiye.accountapi.api

import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.base.network.response.PlainResponse
import com.youzan.meiye.base.network.response.PagedListResponse
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * Each call passes its whole request as one serialized string in the "json" query parameter, and
 * returns an rx Observable wrapped in PlainResponse.
 */
interface StaffExtraApi {

    @GET("mei/staff_extra/get_role_staffs")
    fun getRoleStaffs(@Query("json") json: String): Observable<PlainResponse<MutableList<RoleStaffEntity>>>

    /**
     * Paged variant of the role staff lookup; the page result comes back as a PagedListResponse
     * rather than a bare list.
     */
    @GET("mei/staff_extra/search_with_page")
    fun searchStaffWithPage(@Query("json") json: String): Observable<PlainResponse<PagedListResponse<RoleStaffEntity>>>

    @GET("mei/staff_extra/get_staff_detail")
    fun getStaffDetail(@Query("json") json: String): Observable<PlainResponse<RoleStaffEntity>>

}
