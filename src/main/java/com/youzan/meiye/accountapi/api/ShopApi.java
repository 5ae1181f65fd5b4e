/*
 * Declares the shop and department endpoints as a Retrofit interface with RxJava Observables, so a
 * request is sent only when a caller subscribes. Each method is a GET and returns its payload
 * inside PlainResponse. Every method except getShopValidInfo takes its business parameters as one
 * JSON string in the "json" query parameter. The response models are the Parcelable classes in the
 * model package, so results can be handed between Android components.
 */
package com.youzan.meiye.accountapi.api;

import com.youzan.meiye.accountapi.model.BacklogJob;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.model.DepartmentList;
import com.youzan.meiye.accountapi.model.ShopDeptEntity;
import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.accountapi.model.ShopValidInfo;
import com.youzan.meiye.base.network.response.PlainResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The paths fall under two prefixes, "mei/" and "dmd/session/", while sharing one Retrofit base
 * URL.
 */
public interface ShopApi {

    /**
     * 获取店铺认证信息，用于判断店铺是否过期&剩余时间
     */
    @GET("mei/cert/seller/get_shop_valid_info")
    Observable<PlainResponse<ShopValidInfo>> getShopValidInfo();

    /**
     * 获取部门信息
     */
    @GET("mei/shop/getDept")
    Observable<PlainResponse<DepartmentInfo>> getDept(@Query("json") String bizParam);

    /**
     * 获取门店部门列表信息
     */
    @GET("dmd/session/shop/v2/dept/list")
    Observable<PlainResponse<ArrayList<DepartmentList>>> listDepts(@Query("json") String json);

    /**
     * 获取待办事项作业
     */
    @GET("mei/shop/getShopBacklogCount")
    Observable<PlainResponse<BacklogJob>> getBacklogCount(@Query("json") String bizParam);

    /**
     * 获取店铺设置
     */
    @GET("mei/setting/get")
    Observable<PlainResponse<ShopSettingEntity>> getSetting(@Query("json") String bizParam);

    /**
     * 保存店铺设置
     */
    @GET("mei/setting/save_or_update")
    Observable<PlainResponse<ShopSettingEntity>> saveSetting(@Query("json") String bizParam);


    /**
     * 获取店铺部门列表
     */
    @GET("mei/shop/queryDeptsDetail")
    Observable<PlainResponse<List<ShopDeptEntity>>> listDeptsDetail(@Query("json") String bizParam);
}
