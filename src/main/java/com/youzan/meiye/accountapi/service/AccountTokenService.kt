/*
 * Issues session check and token refresh calls as Rx streams and writes refreshed tokens into the
 * stores. refreshToken saves the returned string into AccountStore. refreshHzToken sends an OAuth
 * refresh_token grant built from the shared TokenStore and writes the new OAuthToken to both
 * stores. toCompletable drops the emitted value, so callers see only completion or error.
 */
package com.youzan.meiye.accountapi.service

import com.youzan.meiye.accountapi.api.SessionApi
import com.youzan.meiye.accountapi.store.AccountStore
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.app.AppDelegate
import com.youzan.meiye.base.network.NetSZServiceFactory
import com.youzan.meiye.base.network.transformer.PlainNetTransformer
import com.youzan.mobile.account.AccountManager
import com.youzan.mobile.account.TokenStore
import com.youzan.mobile.account.http.SSOFactory
import com.youzan.mobile.account.http.SsoTokenService
import com.youzan.mobile.account.model.OAuthToken
import com.youzan.mobile.account.remote.service.ResponseUnwrapper
import com.youzan.mobile.security.ZanSecurity
import rx.Completable
import rx.Observable

internal class AccountTokenService(private val mAccountStore: AccountStore) {

    private var mHZTokenService = SSOFactory.create(SsoTokenService::class.java)
    private val mAccountService = NetSZServiceFactory.create(SessionApi::class.java, "https://gateway.example/api/gw/")

    fun checkToken(): Observable<Any> = mAccountService.checkSession().compose(PlainNetTransformer())

    fun refreshToken():Completable = mAccountService.refreshToken()
            .compose(PlainNetTransformer<String>())
            .doOnNext {
                // A non-String value makes this cast throw, which the Completable reports as an
                // error.
                mAccountStore.setToken(it as String)
            }
            .toCompletable()

    fun refreshHzToken() : Completable {
        // This is the account library's TokenStore, separate from mAccountStore; it supplies the
        // refresh token and session id for the grant.
        val accountStore : TokenStore = AccountManager.getInstance().tokenStore
        val params = HashMap<String, String>()
        params.put("grant_type", "refresh_token")
        params.put("client_id", ZanSecurity.getSecString("CLIENT_ID"))
        params.put("client_secret", ZanSecurity.getSecString("CLIENT_SECRET"))
        params.put("refresh_token", accountStore.refreshToken)
        params.put("session_id", accountStore.sessionId)
        params.put("device_id", AppDelegate.getInstance().deviceId)
        return mHZTokenService.refreshToken(params)
                .compose(ResponseUnwrapper(AppHolder.getInstance().context))
                .doOnNext {
                    val model = it as OAuthToken
                    mAccountStore.setSignInModel(model)
                    // The shared store is cleared and then rewritten with the new token, after the
                    // same model has gone to mAccountStore.
                    accountStore.clear()
                    accountStore.saveToken(model)
                }
                .toCompletable()

    }
}
