/*
 * Requests a login captcha for a phone number through the account SDK's CaptchaAPI with a fixed
 * scene string.
 */
package com.youzan.meiye.accountapi.service

import com.youzan.meiye.accountapi.api.SessionApi
import com.youzan.meiye.base.network.ApiFactory
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.CaptchaAPI
import rx.Observable

class CaptchaService {

    private val captchaApi: CaptchaAPI = ZanAccount.getInstance().getService(CaptchaAPI::class.java)

    private val netService: SessionApi

    init {
        netService = ApiFactory.create(SessionApi::class.java, "https://api.example/api/gw/")
    }

    /**
     * The SDK's Boolean result is returned as is. Follow it with AccountService.signInByCaptcha.
     */
    fun sendCaptcha(phone: String): Observable<Boolean> {
        return captchaApi.fetchCaptcha(phone, "uic_login_without_password")
    }
}
