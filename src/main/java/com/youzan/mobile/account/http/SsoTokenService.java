package com.youzan.mobile.account.http;

import com.youzan.mobile.account.model.OAuthToken;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Token renewal of the sign-on service, for callers outside the account module.
 */
public interface SsoTokenService {

    /**
     * Renews the sign-in with grant_type=refresh_token; answers the code, message and data
     * envelope with the new token.
     */
    @FormUrlEncoded
    @POST("sso/yzApp/refreshLogin")
    Observable<Response<ApiResponse<OAuthToken>>> refreshToken(@FieldMap Map<String, String> fields);
}
