/*
 * Declares the session endpoints as a Retrofit interface that returns RxJava Observables, so a
 * request is sent only when a caller subscribes. Each reply is wrapped in PlainResponse with a
 * typed payload. Most calls take their business parameters as one JSON string in the "json" query
 * parameter. The password update instead posts that string as a form field, so it travels in the
 * request body rather than the URL.
 */
package com.youzan.meiye.accountapi.api;

import com.youzan.meiye.accountapi.model.BindShopResult;
import com.youzan.meiye.accountapi.model.GetPermsResult;
import com.youzan.meiye.accountapi.model.ShopWithDeptEntity;
import com.youzan.meiye.base.network.response.PlainResponse;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * session api(登录，登出，店铺，人员等信息相关接口)
 */

public interface SessionApi {

    /**
     * 退出登录
     */
    @GET("dmd/session/s/logout")
    Observable<PlainResponse<String>> logout();

    /**
     * Form-encoded POST, so the JSON string is sent as the "json" field in the body and needs no
     * URL escaping by the caller.
     */
    @FormUrlEncoded
    @POST("dmd/session/s/pwd/update")
    Observable<PlainResponse<Boolean>> updatePassword(@Field("json") String json);

    /**
     * 检查 session 是否存在
     */
    @GET("dmd/session/s/check")
    Observable<PlainResponse<Object>> checkSession();

    /**
     * 获取用户所有有效的角色关联的门店部门列表信息
     */
    @GET("dmd/session/shop/v3/list")
    Observable<PlainResponse<ArrayList<ShopWithDeptEntity>>> listShops(@Query("json") String bizParam);

    /**
     * 刷新token
     */
    @GET("dmd/session/s/token/refresh")
    Observable<PlainResponse<String>> refreshToken();


    /**
     * 获取绑定信息
     */
    @GET("dmd/session/shop/v2/bind")
    Observable<PlainResponse<BindShopResult>> bindShop(@Query("json") String bizParam);

    /**
     * The push data is left as Object, so callers must inspect or convert the payload themselves.
     */
    @GET("dmd/session/device/pushInfo")
    Observable<PlainResponse<Object>> getPushInfo(@Query("json") String bizParam);

    /**
     * 获取职员权限列表
     */
    @GET("dmd/session/auth/get_staff_perms")
    Observable<PlainResponse<GetPermsResult>> getStaffPerms(@Query("json") String bizParam);

}
