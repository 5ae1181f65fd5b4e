/*
 * Adapts the Getui push SDK to the PushConnection contract by turning its client id into one
 * PushRegistration. `open()` returns a deferred Observable: on each subscription it stores the
 * emitter, initializes the SDK with its service classes, and tries the cached client id at once.
 * Later ids and failures come in through the internal `triggerTokenEvent` and `triggerTokenError`,
 * which forward to whichever emitter is current. The `getToken` flag keeps any further token from
 * being emitted until `close()` clears it.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.igexin.sdk.PushManager
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.rx.emitComplete
import com.youzan.mobile.push.rx.emitError
import com.youzan.mobile.push.rx.emitNext
import com.youzan.mobile.push.receiver.GetuiIntentService
import com.youzan.mobile.push.receiver.GetuiPushService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object GetuiPushConnection : PushConnection() {

    override val passway: String = "getui"

    // Set once a token has been delivered; reset on close.
    private var getToken = false

    /**
     * Emitter of the latest subscription; a new subscription replaces it, and after `close()` it
     * is null, so triggers are dropped.
     */
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration> {
        return Observable.create<PushRegistration> { emitter ->
            tokenEmitter = emitter
            PushLogger.logger.log("${this::class.java.simpleName}::open()")
            this.initByNotification = initByNotification
            PushManager.getInstance().initialize(application.applicationContext, GetuiPushService::class.java)
            PushManager.getInstance().registerPushIntentService(application.applicationContext, GetuiIntentService::class.java)
            // The client id can be empty before the SDK has registered; the token then arrives
            // later through `triggerTokenEvent`.
            val token = PushManager.getInstance().getClientid(application.applicationContext)
            PushLogger.logger.log("Getui fetch token: $token")
            if (!TextUtils.isEmpty(token)) triggerTokenEvent(token)
        }
    }

    override fun pausePush(context: Context) {
        // Nothing to do for Getui.
    }

    override fun resumePush(context: Context) {
        // Nothing to do for Getui.
    }

    /**
     * The emitter is cleared before the SDK is stopped, so nothing is emitted to the old
     * subscriber during shutdown.
     */
    override fun close(context: Context) {
        tokenEmitter = null
        PushLogger.logger.log("${this::class.java.simpleName}::close()")
        PushManager.getInstance().stopService(context)
        getToken = false
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.logger.log("${this::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.emitError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        // Example: a first call with "abc" emits and completes; a later call with "def" is ignored
        // until `close()` resets the flag.
        if (token.isNotEmpty() && !getToken) {
            getToken = true
            tokenEmitter?.emitNext(PushRegistration(token, passway, initByNotification))
            tokenEmitter?.emitComplete()
        }
    }
}
