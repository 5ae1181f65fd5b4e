package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.TokenStore;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;
import com.youzan.mobile.account.remote.service.SmsApi;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.rxjava1.ResponseRx1Transformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * SMS codes: sends one to a mobile number for a purpose ({@code biz}, e.g.
 * "uic_login_without_password") and checks a code the user typed.
 */
public class CaptchaAPI extends BaseAPI {

    public CaptchaAPI(Context context, AppInfo appInfo, TokenStore tokenStore) {
        super(context, appInfo, tokenStore);
    }

    /**
     * A fresh service is created for each request. Nothing is held between calls.
     */
    private SmsApi smsApi() {
        return RemoteServiceFactory.create(SmsApi.class);
    }

    /** Emits true once the service has sent the code; a refusal ends without a value. */
    @SuppressWarnings("unchecked")
    public Observable<Boolean> fetchCaptcha(String mobile, String biz) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("biz", biz);
        // The transformer unwraps the gateway answer before the filter sees it. The map then emits
        // Boolean.TRUE whatever the response holds, so false is never emitted here.
        return smsApi().sendSms(params)
                .compose(new ResponseRx1Transformer<SuccessOrNotResponse>(context))
                .filter(SuccessFilter.getInstance())
                .map(response -> Boolean.TRUE);
    }

    /** Emits whether the code is the one sent. */
    @SuppressWarnings("unchecked")
    public Observable<Boolean> verifyCaptcha(String mobile, String captcha, String biz) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The typed code goes out under the key "code".
        params.put("code", captcha);
        params.put("biz", biz);
        return smsApi().validateSmsCode(params)
                .compose(new ResponseRx1Transformer<VerifyCaptchaResponse>(context))
                .map(CaptchaVerifyMapper.getInstance());
    }

    /**
     * Reads false both for a wrong code and for an answer without a "response" object.
     */
    static Boolean _lambda$verifyCaptcha$2(VerifyCaptchaResponse response) {
        return response.isValid();
    }
}
