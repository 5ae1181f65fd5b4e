package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.Signer;
import com.youzan.mobile.account.TokenStore;
import com.youzan.mobile.account.http.ApiClient;
import com.youzan.mobile.account.http.LoginApi;
import com.youzan.mobile.account.model.AccessTokenHolder;
import com.youzan.mobile.account.model.OAuthToken;
import com.youzan.mobile.account.remote.service.ResponseUnwrapper;
import com.youzan.mobile.security.ZanSecurity;

import java.util.Map;

import rx.Observable;

/**
 * Sign-in with the single sign-on service: by password or by SMS code. A token handed out is
 * stored for the account; a refused sign-in fails with the service's message
 * (ErrorResponseException).
 */
public class AccountAPI extends BaseAPI {

    public AccountAPI(Context context, AppInfo appInfo, TokenStore tokenStore) {
        super(context, appInfo, tokenStore);
    }

    private LoginApi loginApi() {
        return ApiClient.create(LoginApi.class);
    }

    /**
     * The password travels AES-encrypted with the key of the account's security group; without
     * that key it is sent as typed.
     */
    public Observable<OAuthToken> signIn(final String account, String password, String countryCode) {
        Map<String, String> fields = clientFields();
        fields.put("grant_type", "password");
        fields.put("account", account);
        // Key, IV and transformation are read from the security group on every call. encrypt gives
        // null when it cannot encrypt.
        String encrypted = new Signer(ZanSecurity.getSecString("AES_KEY"), ZanSecurity.getSecString("AES_IV"),
                ZanSecurity.getSecString("AES_TRANSFORMATION")).encrypt(password);
        // Trimmed so no surrounding whitespace of the encrypted text is sent.
        fields.put("password", encrypted != null ? encrypted.trim() : password);
        fields.put("country_code", countryCodeOrDefault(countryCode));
        return loginApi().login(fields)
                .compose(new ResponseUnwrapper<OAuthToken>(context))
                .doOnNext(token -> tokenStore.saveTokenForUser(token, account));
    }

    public Observable<OAuthToken> signInByCaptcha(final String mobile, String captcha, String countryCode) {
        Map<String, String> fields = clientFields();
        fields.put("grant_type", "captcha");
        fields.put("mobile", mobile);
        fields.put("captcha", captcha);
        fields.put("country_code", countryCodeOrDefault(countryCode));
        // The token is keyed by the mobile number, not by an account name.
        return loginApi().requestCaptcha(fields)
                .compose(new ResponseUnwrapper<OAuthToken>(context))
                .doOnNext(token -> tokenStore.saveTokenForUser(token, mobile));
    }

    /** An access token for the app itself, for calls made before anyone signs in. */
    public Observable<AccessTokenHolder> fetchAccessTokenWhenUnLogin() {
        // Uses the default group's client credentials, not the account's. Nothing is stored here;
        // the caller keeps the token.
        return loginApi().initToken(ZanSecurity.getDefaultSecString("CLIENT_ID"),
                ZanSecurity.getDefaultSecString("CLIENT_SECRET"))
                .compose(new ResponseUnwrapper<AccessTokenHolder>(context));
    }
}
