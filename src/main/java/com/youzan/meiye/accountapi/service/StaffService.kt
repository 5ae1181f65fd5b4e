/*
 * Fetches staff records through StaffExtraApi: the current user's detail, staff filtered by role,
 * and a paged staff search. Most requests are JSON strings built from maps. Role queries instead
 * send a Gson-serialized RoleStaffRequest. PlainNetTransformer unwraps every response. Only
 * getStaffDetail writes back to the AccountStore, and calls tied to the current department read
 * deptId from the store when called.
 */
package com.youzan.meiye.accountapi.service

import com.google.gson.Gson
import com.youzan.meiye.accountapi.api.StaffExtraApi
import com.youzan.meiye.accountapi.model.RoleStaffEntity
import com.youzan.meiye.accountapi.model.RoleStaffRequest
import com.youzan.meiye.accountapi.store.AccountStore
import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.transformer.ResponseTransformer
import com.youzan.meiye.base.network.transformer.PlainNetTransformer
import com.youzan.meiye.base.network.response.PagedListResponse
import com.youzan.meiye.base.utils.JsonUtil
import rx.Observable

class StaffService(private val accountStore: AccountStore) {

    private val staffService: StaffExtraApi

    init {
        staffService = ApiFactory.create(StaffExtraApi::class.java, "https://api.example/api/gw/")
    }

    /**
     * Requests detail for the current department with all four hasWrap flags set.
     */
    fun getStaffDetail(): Observable<RoleStaffEntity> {
        val params: Map<String, Any?> = HashMap<String, Any?>().apply {
            put("hasWrapDept", true)
            put("hasWrapRole", true)
            put("hasWrapPosition", true)
            put("hasWrapTechnicianGroup", true)
            put("deptId", accountStore.getDeptId())
        }
        return staffService.getStaffDetail(JsonUtil.mapToJsonString(params))
                .compose(PlainNetTransformer<RoleStaffEntity>())
                .doOnNext { entity ->
                    val storeEntity = accountStore.getStoreEntity()
                    val accountByDept = storeEntity.accountInfoByDept
                    accountByDept.positionId = entity.positionId
                    accountByDept.positionName = entity.positionName
                    accountByDept.positionAlias = entity.positionAlias
                    accountByDept.realName = entity.realName
                    accountStore.setStoreEntity(storeEntity)
                }
    }

    /**
     * Uses the current department and a one-element role id set, then takes the same path as
     * getRoleStaff.
     */
    fun getRoleStaffList(): Observable<List<RoleStaffEntity>> {
        val request = RoleStaffRequest().apply {
            deptId = accountStore.getDeptId()
            roleIdSet = arrayOf(9)
        }
        return getRoleStaff(request)
    }

    fun getRoleStaff(request: RoleStaffRequest): Observable<List<RoleStaffEntity>> {
        // A new Gson instance serializes the request, so RoleStaffRequest's field names become the
        // JSON keys.
        val params: String = Gson().toJson(request)
        return staffService.getRoleStaffs(params).compose(PlainNetTransformer())
    }

    /**
     * Null roleId or hasWrapTechnicianGroup leaves that key out, and a null or omitted status
     * becomes 0. For example, getAllStaff(5, null, null, 1, 20, null) sends deptId 5, status 0,
     * page 1 and pageSize 20.
     */
    fun getAllStaff(deptId: Long, roleId: Int?, hasWrapTechnicianGroup: Boolean?, page: Int, pageSize: Int, status: Int? = 0): Observable<PagedListResponse<RoleStaffEntity>> {
        val params: Map<String, Any?> = HashMap<String, Any?>().apply {
            put("deptId", deptId)
            roleId?.let { put("roleId", it) }
            hasWrapTechnicianGroup?.let { put("hasWrapTechnicianGroup", it) }
            put("status", status ?: 0)
            put("page", page)
            put("pageSize", pageSize)
        }
        return staffService.searchStaffWithPage(JsonUtil.mapToJsonString(params)).compose(PlainNetTransformer<PagedListResponse<RoleStaffEntity>>())
    }
}
