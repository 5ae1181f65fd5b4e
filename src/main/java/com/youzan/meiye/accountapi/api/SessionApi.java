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

import rx.c_2;

/**
 * session api(登录，登出，店铺，人员等信息相关接口)
 */

public interface SessionApi {

    /**
     * 退出登录
     */
    @GET("dmd/session/s/logout")
    c_2<PlainResponse<String>> logout();

    /**
     * The password payload is sent form-encoded in the request body under the single field "json",
     * unlike the query-string calls in this interface.
     */
    @FormUrlEncoded
    @POST("dmd/session/s/pwd/update")
    c_2<PlainResponse<Boolean>> updatePassword(@Field("json") String json);

    /**
     * 检查 session 是否存在
     */
    @GET("dmd/session/s/check")
    c_2<PlainResponse<Object>> checkSession();

    /**
     * 获取用户所有有效的角色关联的门店部门列表信息
     */
    @GET("dmd/session/shop/v3/list")
    c_2<PlainResponse<ArrayList<ShopWithDeptEntity>>> listShops(@Query("json") String bizParam);

    /**
     * 刷新token
     */
    @GET("dmd/session/s/token/refresh")
    c_2<PlainResponse<String>> refreshToken();


    /**
     * 获取绑定信息
     */
    @GET("dmd/session/shop/v2/bind")
    c_2<PlainResponse<BindShopResult>> bindShop(@Query("json") String bizParam);

    /**
     * Callers receive a raw Object payload, so any structure in the push info has to be read by
     * the caller itself.
     */
    @GET("dmd/session/device/pushInfo")
    c_2<PlainResponse<Object>> getPushInfo(@Query("json") String bizParam);

    /**
     * 获取职员权限列表
     */
    @GET("dmd/session/auth/get_staff_perms")
    c_2<PlainResponse<GetPermsResult>> getStaffPerms(@Query("json") String bizParam);

}
