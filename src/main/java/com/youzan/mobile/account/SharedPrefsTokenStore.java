/*
 * TokenStore backed by a private SharedPreferences file. saveToken writes the OAuth fields and a
 * retrieval timestamp, then the session id; saveTokenForUser also stores the username. Country
 * codes are kept as a Gson JSON string with their own save time. Readers return null or 0 for keys
 * never written, and clear() wipes every key, including country codes and session data.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.youzan.mobile.account.model.OAuthToken;

import java.lang.reflect.Type;
import java.util.List;

/* package */ class SharedPrefsTokenStore implements TokenStore {
    private SharedPreferences prefs;
    private static String countryCodeKey = "country_code_list";
    private static String countryCodeTimeKey = "country_code_list_last_time";
    private Gson gson;

    /* package */ SharedPrefsTokenStore(Context context) {
        prefs = context.getSharedPreferences("tokenInfoPreferences", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public void saveTokenForUser(OAuthToken oAuthToken, String username) {
        saveToken(oAuthToken);
        // The username goes in a separate edit after saveToken's; apply() writes each edit to disk
        // asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", username);
        editor.apply();
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public void saveToken(OAuthToken oAuthToken) {
        final String accessToken = oAuthToken.accessToken;
        final long expiresIn = oAuthToken.expiresIn;
        final String refreshToken = oAuthToken.refreshToken;
        final String scope = oAuthToken.scope;
        final String sessionId = oAuthToken.sessionId;
        final String tokenType = oAuthToken.tokenType;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("access_token", accessToken);
        // Stored multiplied by 1000: an expiresIn of 7200 is saved as 7,200,000, the same unit as
        // the retrieval timestamp, so a token saved at T with that value ends at T + 7,200,000 ms.
        editor.putLong("expires_in", expiresIn * 1000);
        editor.putString("refresh_token", refreshToken);
        editor.putString("scope", scope);
        editor.putString("token_type", tokenType);
        editor.putLong("latest_retrieve_token_in_millis", System.currentTimeMillis());
        editor.apply();
        // Saving through saveSessionId gives the session id its own timestamp, separate from the
        // token's.
        saveSessionId(oAuthToken.sessionId);
    }

    @Override
    public long getTokenTime() {
        return prefs.getLong("latest_retrieve_token_in_millis", 0);
    }

    @Override
    public long getExpiresIn() {
        return prefs.getLong("expires_in", 0);
    }

    @Override
    public void saveCountryCodes(List<Object> countryCodes) {
        String countryCodesStr = gson.toJson(countryCodes);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(countryCodeKey, countryCodesStr);
        editor.putLong(countryCodeTimeKey, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public List<Object> getCountryCodes() {
        final String countryCodes = prefs.getString(countryCodeKey, null);
        final Type type = new com.google.gson.reflect.TypeToken<List<Object>>(){}.getType();
        // Gives null when nothing has been saved. Elements come back as Gson's generic types
        // (maps, strings, doubles), not their original classes.
        return gson.fromJson(countryCodes, type);
    }

    @Override
    public long getCountryCodesTime() {
        return prefs.getLong(countryCodeTimeKey, 0);
    }

    @Override
    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    @Override
    public String getRefreshToken() {
        return prefs.getString("refresh_token", null);
    }


    @Override
    public boolean isLoggedIn() {
        // Only checks that an access token is stored; expiry is not considered.
        return null != prefs.getString("access_token", null);
    }

    @Override
    public void saveSessionId(String sessionId) {
        // Two separate edits, each applied asynchronously; putString with null removes the
        // session_id key.
        prefs.edit().putString("session_id", sessionId).apply();
        prefs.edit().putLong("latest_session_id_in_millis", System.currentTimeMillis()).apply();
    }

    @Override
    public long getSessionIdTime() {
        return prefs.getLong("latest_session_id_in_millis", 0);
    }

    @Override
    public String getSessionId() {
        return prefs.getString("session_id", null);
    }
}
