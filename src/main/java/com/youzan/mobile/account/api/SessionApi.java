/*
 * fetchSessionId sends the client fields with the stored refresh token and session id, unwraps the
 * sign-on answer, and emits the new session id.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.TokenStore;
import com.youzan.mobile.account.http.ApiClient;
import com.youzan.mobile.account.http.LoginApi;
import com.youzan.mobile.account.model.SessionIdToken;
import com.youzan.mobile.account.remote.service.ResponseUnwrapper;

import java.util.Map;

import rx.Observable;

/**
 * Renews the signed-in device's session id with the sign-on service and stores it.
 */
public class SessionApi extends BaseAPI {

    public SessionApi(Context context, AppInfo appInfo, TokenStore tokenStore) {
        super(context, appInfo, tokenStore);
    }

    @SuppressWarnings("unchecked")
    public Observable<String> fetchSessionId() {
        Map<String, String> fields = clientFields();
        fields.put("refresh_token", tokenStore.getRefreshToken());
        fields.put("session_id", tokenStore.getSessionId());
        return ApiClient.create(LoginApi.class).refreshSession(fields)
                .compose(new ResponseUnwrapper<SessionIdToken>(context))
                .map(SessionIdMapper.create(this));
    }

    /**
     * Saves before returning, so the store already holds the new id when a subscriber receives it;
     * a null id in the answer is passed to saveSessionId unchanged.
     */
    static String _lambda$fetchSessionId$0(SessionApi api, SessionIdToken token) {
        api.tokenStore.saveSessionId(token.sessionId);
        return token.sessionId;
    }
}
