/*
 * Before a request whose URL matches the session gateway or check path goes out, this refreshes
 * two stored tokens once their saved age passes a limit, then lets the request continue.
 * refreshTokensIfNeeded is synchronized on the interceptor, so parallel requests take turns. It
 * runs the hz check before the mei check. Each refresh subscribes to a repository Completable,
 * then parks the calling thread on its own lock until the success or error callback calls
 * notifyAll.
 */
package com.youzan.meiye.accountapi.interceptor

import android.text.TextUtils
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.mobile.zanlog.ZanLog
import okhttp3.Interceptor
import okhttp3.Response

internal class TokenInterceptor : Interceptor {

    // six days in milliseconds
    private val expireInterval = 86400 * 6 * 1000

    private val meiLock = Object()

    private val hzLock = Object()

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url().toString()
        // Only URLs containing one of these substrings trigger the check; every other request
        // passes straight through.
        if (url.contains("gw/mei") || url.contains("dmd/session/s/check")) {
            val token = MeiyeAccount.get().store.getToken()
            // Both tokens must be non-empty, so a logged-out or half-signed-in state never starts
            // a refresh.
            if (!TextUtils.isEmpty(token.meiToken) && !TextUtils.isEmpty(token.hzSignInModel?.accessToken)) {
                refreshTokensIfNeeded()
            }
        }
        // The request proceeds whatever the refresh outcome, since refresh errors are only logged.
        return chain.proceed(chain.request());
    }

    @Synchronized
    fun refreshTokensIfNeeded() {

        if (isHzTokenExpired()) {
            refreshHzTokenIfNeeded()
        }

        if (isMeiTokenExpired()) {
            refreshMeiToken()
        }
    }

    private fun isMeiTokenExpired(): Boolean {
        val token = MeiyeAccount.get().store.getToken()
        // For example, a token saved 7 days ago gives 604,800,000 ms, which is above 518,400,000,
        // so a refresh runs.
        return System.currentTimeMillis() - token.meiLastSaveTime > expireInterval
    }

    private fun refreshMeiToken() {
        // The callbacks also need meiLock, so a notify from another thread can only land once
        // wait() below has released it.
        synchronized(meiLock) {
            MeiyeAccount.get().deptRepository.refreshToken()
                    .subscribe({
                        ZanLog.log("--refreshMeiToken--", " subscribe success: ${Thread.currentThread().name}---isInterrupted:${Thread.currentThread().isInterrupted}")
                        synchronized(meiLock) {
                            meiLock.notifyAll()
                        }
                    }) {
                        ZanLog.log("--refreshMeiToken--", " subscribe error: ${Thread.currentThread().name}---isInterrupted:${Thread.currentThread().isInterrupted}")
                        synchronized(meiLock) {
                            meiLock.notifyAll()
                        }
                    }
            try {
                ZanLog.log("--refreshMeiToken--", " ThreadName: ${Thread.currentThread().name}---isInterrupted:${Thread.currentThread().isInterrupted}")
                // block until one of the callbacks notifies the lock
                meiLock.wait()
            } catch (e: InterruptedException) {
                // An interrupt ends the wait early, and the request then continues.
                e.printStackTrace()
            }
        }
    }

    private fun isHzTokenExpired(): Boolean {
        val token = MeiyeAccount.get().store.getToken()
        // Without a sign-in model, the token counts as not expired.
        val model = token.hzSignInModel ?: return false
        val interval = System.currentTimeMillis() - token.hzSignInLastSaveTime

        // expiresIn is treated as seconds: one day is subtracted before converting to ms. For
        // example, expiresIn 604800 gives (604800 - 86400) * 1000 = 518,400,000 ms, so the refresh
        // starts six days after saving, one day before expiry.
        return interval > (model.expiresIn - 86400) * 1000
    }

    private fun refreshHzTokenIfNeeded() {
        synchronized(hzLock) {
            MeiyeAccount.get().deptRepository.refreshHzToken()
                    .subscribe({
                        ZanLog.log("--refreshHZToken--", " subscribe success: ${Thread.currentThread().name}---isInterrupted:${Thread.currentThread().isInterrupted}")
                        synchronized(hzLock) {
                            hzLock.notifyAll()
                        }
                    }) {
                        ZanLog.log("--refreshHZToken--", " subscribe error: ${Thread.currentThread().name}---isInterrupted:${Thread.currentThread().isInterrupted}")
                        synchronized(hzLock) {
                            hzLock.notifyAll()
                        }
                    }
            try {
                ZanLog.log("--refreshHZToken--", " ThreadName: ${Thread.currentThread().name}---isInterrupted:${Thread.currentThread().isInterrupted}")
                // block until one of the callbacks notifies the lock
                hzLock.wait()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
}
