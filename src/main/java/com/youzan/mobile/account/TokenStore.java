/*
 * Persistence contract for the account center. It covers OAuth tokens with their retrieval time
 * and expiry, the session id with its save time, and cached country codes with their save time,
 * plus a login check and a full clear.
 */
package com.youzan.mobile.account;

import com.youzan.mobile.account.model.OAuthToken;

import java.util.List;

public interface TokenStore {
    /**
     * 存储OAuthToken
     */
    void saveToken(OAuthToken oAuthToken);

    /**
     * 存储OAuthToken并保存用户名
     */
    void saveTokenForUser(OAuthToken oAuthToken, String username);

    /**
     * 存储sessionId
     */
    void saveSessionId(String sessionId);

    /**
     * 存储country codes
     */
    void saveCountryCodes(List<Object> countryCodes);

    /**
     * 获取OAuthToken时的时间
     */
    long getTokenTime();

    long getExpiresIn();

    String getSessionId();

    List<Object> getCountryCodes();

    long getCountryCodesTime();

    void clear();

    String getAccessToken();

    String getRefreshToken();

    boolean isLoggedIn();

    long getSessionIdTime();
}
