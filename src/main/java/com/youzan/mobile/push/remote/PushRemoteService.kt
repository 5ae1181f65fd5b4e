/*
 * Sends push calls (token upload and delete, message status, token info) to ZanPushApi, picking
 * the client by login state. Each public method reads service when it is called, so the login
 * check is made per call. A logged-in call uses the lazily created API. A logged-out call first
 * gets an anonymous access token once and caches it in unLoginToken. It then uses a separate
 * Retrofit whose interceptor adds that token to oauthentry URLs. uploadtoken and deleteToken
 * return observables for the caller to subscribe to, while updateStatus and updatelog subscribe
 * themselves.
 */
package com.youzan.mobile.push.remote

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.support.annotation.Keep
import com.youzan.mobile.account.AccountManager
import com.youzan.mobile.account.api.AccountAPI
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.util.device.DeviceInfo
import com.youzan.mobile.push.util.app.AppInfo
import com.youzan.mobile.remote.RemoteServiceFactory
import com.youzan.mobile.remote.RetrofitFactory
import com.youzan.mobile.remote.HttpClientFactory
import com.youzan.mobile.remote.RxAdapter
import com.youzan.mobile.remote.rxjava2.ResponseRx2Transformer
import com.youzan.mobile.security.ZanSecurity
import io.reactivex.Observable
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException

@SuppressLint("CheckResult")
@Keep
object PushRemoteService {
    private val pushOAuthEntryService: ZanPushApi by lazy {
        RemoteServiceFactory.create(ZanPushApi::class.java)
    }

    private val interceptor = AccessTokenInterceptor
    /**
     * Stays null until the first anonymous fetch succeeds; the interceptor reads it on every
     * request.
     */
    private var unLoginToken: String? = null

    /**
     * Built when the object is first initialised; its client is a copy of the shared HTTP client
     * with the token interceptor added.
     */
    private val unloginRetrofitInstance: Retrofit = RetrofitFactory.createRetrofit("https://gateway.example/gw/oauthentry/")
            .newBuilder()
            .client(HttpClientFactory.client()
                    .newBuilder()
                    .addInterceptor(interceptor)
                    .build())
            .build()

    private fun isLogin(): Boolean = AccountManager.getInstance().tokenStore.isLoggedIn()

    /**
     * When logged out, each access builds a new ZanPushApi proxy from the shared anonymous
     * Retrofit.
     */
    private val service: Observable<ZanPushApi>
        get() = if (isLogin()) Observable.just(pushOAuthEntryService) else unLoginRetrofit().map { it.create(ZanPushApi::class.java) }

    fun deleteToken(context: Context): Observable<SuccessOrNotResponse> {
        return service
                .flatMap { it.deleteToken().compose(ResponseRx2Transformer(context)) }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun uploadtoken(context: Context, deviceToken: String): Observable<Boolean> {
        // The type is fixed to gpns, and model joins maker, model and OS version with underscores;
        // every entry becomes a query parameter.
        val map = mapOf("type" to "gpns",
                "device_token" to deviceToken,
                "version" to AppInfo.getVersion(context),
                "model" to "${DeviceInfo.getManufacturer()}_${DeviceInfo.getModel()}_${DeviceInfo.getOsVersion()}",
                "client_id" to ZanSecurity.getDefaultSecString("CLIENT_ID"),
                "push_version" to AppInfo.getPushVersion())


        return service
                .flatMap { it.uploadToken(map).compose(ResponseRx2Transformer(context)) }
                .doOnNext { PushLogger.log("upload token successfull: $deviceToken") }
                .doOnError {
                    it.printStackTrace()
                    PushLogger.log("upload token error: ${it.message}")
                }
                .map { it.isSuccessful }
    }

    /**
     * The token value itself is discarded; the flatMap only makes sure the fetch finishes before
     * the Retrofit instance is emitted.
     */
    private fun unLoginRetrofit(): Observable<Retrofit> {
        // Fetches and caches an anonymous access token when none is held yet
        return (if (unLoginToken == null)
            RxAdapter.toRx2(AccountManager
                    .getInstance()
                    .getService(AccountAPI::class.java)
                    .fetchAccessTokenWhenUnLogin()).map<Any?> {
                // Checked again because two calls made before the first fetch returns both start a
                // fetch; the first result is kept.
                if (unLoginToken == null)
                    unLoginToken = it.accessToken

                return@map it
            }
        else Observable.just<Any?>(unLoginToken))
                .flatMap { Observable.just(unloginRetrofitInstance) }

    }

    /**
     * Both handlers are empty, so neither the outcome nor any error is reported to the caller.
     */
    fun updateStatus(context: Context, uid: String, status: MessageStatus) {
        service.flatMap { it.updateStatus(uid, status.value).compose(ResponseRx2Transformer(context)) }
                .subscribe({}, {})
    }

    /**
     * Posts PushLogger's collected info against the device token, with results ignored as in
     * updateStatus.
     */
    fun updatelog(context: Context, deviceToken: String) {
        service.flatMap { it.updateTokenInfo(deviceToken, PushLogger.getInfo()).compose(ResponseRx2Transformer(context)) }
                .subscribe({}, {})
    }

    private object AccessTokenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Until a token is cached, requests pass through unchanged.
            if (unLoginToken != null) {
                val request = chain.request()
                val httpUrl = request.url()
                // Only URLs that have a path segment equal to oauthentry are rewritten. Existing
                // access_token parameters are removed first, so ?a=1&access_token=old becomes
                // ?a=1&access_token=<cached>.
                if (httpUrl.pathSegments().contains("oauthentry")) {
                    val newHttpUrl = httpUrl.newBuilder()
                            .removeAllQueryParameters("access_token")
                            .build()
                    return chain.proceed(request.newBuilder()
                            .url(newHttpUrl.newBuilder().addQueryParameter("access_token", unLoginToken).build())
                            .build())
                }
            }
            return chain.proceed(chain.request())
        }
    }
}
