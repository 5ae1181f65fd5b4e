/*
 * Retrofit declaration of the sign-on calls: an app token from client credentials, a captcha
 * request, login, login-token refresh and session-id refresh. Each is a form-encoded POST. Each
 * body is an ApiResponse envelope around a typed payload, wrapped in a Retrofit Response so the
 * HTTP status stays visible. ResponseUnwrapper is built to accept exactly this shape.
 */
package com.youzan.mobile.account.http;

import com.youzan.mobile.account.model.AccessTokenHolder;
import com.youzan.mobile.account.model.OAuthToken;
import com.youzan.mobile.account.model.SessionIdToken;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginApi {

  /**
   * 获取access_token
   */
  @FormUrlEncoded
  @POST("sso/open/initToken")
  Observable<Response<ApiResponse<AccessTokenHolder>>> initToken(
      @Field("client_id") String clientId,
      @Field("client_secret") String clientSecret
  );

  /**
   * The field names and values come entirely from the caller's map.
   */
  @FormUrlEncoded
  @POST("access/yzapp/login/captcha")
  Observable<Response<ApiResponse<OAuthToken>>> requestCaptcha(@FieldMap Map<String, String> params);

  /**
   * 登录
   *
   * @return 返回accessToken
   */
  @FormUrlEncoded
  @POST("sso/yzApp/login")
  Observable<Response<ApiResponse<OAuthToken>>> login(@FieldMap Map<String, String> fields);

  /**
   * 刷新登录token
   *
   * @return 返回accessToken
   */
  @FormUrlEncoded
  @POST("sso/yzApp/refreshLogin")
  Observable<Response<ApiResponse<OAuthToken>>> refreshLogin(@FieldMap Map<String, String> fields);

  /**
   * 刷新session_id
   *
   * @return 返回session_id 的信息
   */
  @FormUrlEncoded
  @POST("sso/yzApp/refreshSession")
  Observable<Response<ApiResponse<SessionIdToken>>> refreshSession(@FieldMap Map<String, String> fields);

}
