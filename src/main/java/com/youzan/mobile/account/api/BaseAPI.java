package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.TokenStore;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the account services AccountManager.getService builds (each with a constructor taking
 * Context, AppInfo and TokenStore): the device, the token store and the fields every call to the
 * sign-in service carries.
 */
public abstract class BaseAPI {

    protected final Context context;
    protected final AppInfo appInfo;
    protected final TokenStore tokenStore;

    protected BaseAPI(Context context, AppInfo appInfo, TokenStore tokenStore) {
        this.context = context;
        this.appInfo = appInfo;
        this.tokenStore = tokenStore;
    }

    /** client_id, client_secret, device_id and device_type. */
    protected Map<String, String> clientFields() {
        // A new map on every call, so a caller can add its own fields (SessionApi adds two)
        // without affecting any other request.
        Map<String, String> fields = new HashMap<>();
        fields.put("client_id", ZanSecurity.getDefaultSecString("CLIENT_ID"));
        fields.put("client_secret", ZanSecurity.getDefaultSecString("CLIENT_SECRET"));
        fields.put("device_id", appInfo.deviceId);
        fields.put("device_type", appInfo.deviceType);
        return fields;
    }

    /**
     * Only null or "" fall back to "+86". Any other value is passed through unchanged, e.g. "+1"
     * stays "+1" and " " stays " ".
     */
    protected static String countryCodeOrDefault(String countryCode) {
        return countryCode == null || countryCode.isEmpty() ? "+86" : countryCode;
    }
}
