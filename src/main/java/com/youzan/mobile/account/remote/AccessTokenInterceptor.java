/*
 * Adds a current access_token query parameter to each request whose path has an oauthentry
 * segment, refreshing the token first when it is within an hour of expiry. intercept selects those
 * requests, and getAccessToken checks freshness under the interceptor's own monitor. refreshToken
 * starts buildRefreshRequest and blocks on lock until RefreshCompleteAction or RefreshErrorAction
 * notifies it; RefreshSuccessAction has already stored the new token by then.
 */
package com.youzan.mobile.account.remote;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.TokenStore;
import com.youzan.mobile.account.http.LoginApi;
import com.youzan.mobile.account.http.ApiClient;
import com.youzan.mobile.account.remote.service.ResponseUnwrapper;
import com.youzan.mobile.security.ZanSecurity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AccessTokenInterceptor implements Interceptor {

  final Object lock = new Object();
  TokenStore accountManager;
  private LoginApi authApi;
  private String deviceId;
  private Context context;

  public AccessTokenInterceptor(Context context, String deviceId, TokenStore accountManager) {
    this.accountManager = accountManager;
    this.deviceId = deviceId;
    this.context = context;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl url = request.url();
        if (url.pathSegments().contains("oauthentry")) {
            String accessToken = accountManager.getAccessToken();
            String refreshToken = accountManager.getRefreshToken();
            // With neither token stored there is nothing to send or refresh, so the request goes
            // out unchanged.
            if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(refreshToken)) {
                return chain.proceed(chain.request());
            }
      String newToken = getAccessToken();
            // Removing first leaves exactly one access_token, replacing any value the caller had
            // put on the URL.
            url = url.newBuilder()
                    .removeAllQueryParameters("access_token")
            .build()
                    .newBuilder()
                    .addQueryParameter("access_token", newToken)
            .build();
      // 添加accessToken的参数
      request = request.newBuilder().url(url).build();
    }
    return chain.proceed(request);
  }

  // 距离过期不足一小时视为无效
  private boolean isTokenValid() {
    // Example: with expiresIn at 7,200,000 ms, the token counts as valid for 3,600,000 ms after
    // getTokenTime. With expiresIn at or below one hour it never counts as valid.
    return System.currentTimeMillis() - accountManager.getTokenTime() < (accountManager.getExpiresIn() - 60 * 60 * 1000);
  }

    /**
     * Synchronized, so concurrent requests refresh one at a time. After a refresh, whatever token
     * is stored is returned, whether or not the refresh succeeded.
     */
    private synchronized String getAccessToken() {
        if (!isTokenValid()) {
            refreshToken();
        }
        return accountManager.getAccessToken();
    }

  // 阻塞等待刷新完成或失败
  private void refreshToken() {
    synchronized (lock) {
      buildRefreshRequest()
          .subscribe(RefreshCompleteAction.create(this),
              RefreshErrorAction.create(this)
          );
      try {
            // Woken by notifyAll from either callback; an interrupt also ends the wait, and the
            // stored token is used.
            lock.wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    }

  public rx.Completable buildRefreshRequest() {
    if (authApi == null) {
      authApi = ApiClient.create(LoginApi.class);
    }
    // fetch a new token
    Map<String, String> map = new HashMap<>();
      map.put("grant_type", "refresh_token");
      map.put("client_id", ZanSecurity.getDefaultSecString("CLIENT_ID"));
      map.put("client_secret", ZanSecurity.getDefaultSecString("CLIENT_SECRET"));
      map.put("refresh_token", accountManager.getRefreshToken());
      map.put("session_id", accountManager.getSessionId());
      map.put("device_id", deviceId);
    return authApi.refreshLogin(map)
          .compose(new ResponseUnwrapper(context))
          .doOnNext(RefreshSuccessAction.create(this))
          .toCompletable();
    }
}
