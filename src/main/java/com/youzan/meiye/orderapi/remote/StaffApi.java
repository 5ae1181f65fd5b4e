/*
 * Retrofit declarations for looking up staff and technicians. The parameterless call returns
 * StaffEntity records, and the other four return TechListEntity lists. Each lookup after the first
 * sends its filter as one JSON string in the "json" query parameter and gets back a PlainResponse
 * envelope.
 */
package com.youzan.meiye.orderapi.remote;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.orderapi.model.staff.StaffEntity;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface StaffApi {

    /**
     * Takes no parameters, so the server alone decides which staff are returned.
     */
    @GET("mei/beautysam/list_current_dept_staffs")
    Observable<PlainResponse<List<StaffEntity>>> listCurrentDeptStaffs();

    /**
     * Uses the same path and signature as getTechniciansByGoodsIds, so the two methods send
     * identical requests.
     */
    @GET("mei/beautytechnician/technicians/get_technicians_by_goods_id")
    Observable<PlainResponse<List<TechListEntity>>> getTechniciansByIds(@Query("json") String json);

    /**
     * Uses the reservation resource path; the JSON filter is built by callers.
     */
    @GET("mei/reserve/resource/seller/list_technician_by_time_and_sku")
    Observable<PlainResponse<List<TechListEntity>>> listTechnicianByTime(@Query("json") String json);

    /**
     * 获取根据商品ID获取关联的技师列表
     */
    @GET("mei/beautytechnician/technicians/get_technicians_by_goods_id")
    Observable<PlainResponse<List<TechListEntity>>> getTechniciansByGoodsIds(@Query("json") String json);

    /**
     * 根据门店id获取员工信息
     */
    @GET("mei/beautytechnician/technicians/get_by_dept_id")
    Observable<PlainResponse<List<TechListEntity>>> getTechniciansByDeptId(@Query("json") String json);
}
