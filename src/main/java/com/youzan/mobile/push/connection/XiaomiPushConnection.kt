/*
 * Connects the app to Xiaomi MiPush and exposes the registration id as an RxJava Observable of
 * PushRegistration. Subscribing stores the emitter and registers with the app id and key from
 * PushConfig. If getRegId already returns an id, it is emitted at once. triggerTokenEvent and
 * triggerTokenError feed the same emitter. Pause and close both unregister and resume registers
 * again; close also drops the emitter.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.config.PushConfig
import com.youzan.mobile.push.rx.RxEmitters
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Keep
object XiaomiPushConnection : PushConnection() {

    override val passway: String = "xiaomi"

    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    override fun open(application: Application, byNotification: Boolean): Observable<PushRegistration> {
        return Observable.create(XiaomiOpenOnSubscribe(byNotification, application))
    }

    /**
     * Unregisters without clearing tokenEmitter, unlike close.
     */
    override fun pausePush(context: Context) {
        MiPushClient.unregisterPush(context)
    }

    override fun resumePush(context: Context) {
        // Registers only when both the app id and the Xiaomi key are non-null; otherwise it does
        // nothing.
        PushConfig.PushCredentials.appId(context)?.let {
            PushConfig.PushCredentials.xiaomiAppKey(context)?.let { appKey ->
                MiPushClient.registerPush(context, it, appKey)
            }
        }
    }

    /**
     * Returns early if either credential is missing. In that case the SDK logger is not installed
     * and no start message is logged.
     */
    private fun registerMipush(context: Context) {
        val appId = PushConfig.PushCredentials.appId(context) ?: return
        val appKey = PushConfig.PushCredentials.xiaomiAppKey(context) ?: return
        MiPushClient.registerPush(context, appId, appKey)
        Logger.setLogger(context, XiaomiPushLogger())
        PushLogger.logger.log("mipush start register")
    }

    override fun close(context: Context) {
        // Cleared first, so any token or error triggered afterwards is dropped instead of reaching
        // the closed subscriber.
        tokenEmitter = null
        PushLogger.logger.log("${this.javaClass.simpleName}::close()")
        MiPushClient.unregisterPush(context)
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.logger.log("${this.javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.let { RxEmitters.onError(it, error) }
    }

    internal fun triggerTokenEvent(token: String) {
        PushLogger.logger.log("Xiaomi trigger token: $token")
        tokenEmitter?.let { RxEmitters.onNext(it, PushRegistration(token, passway, initByNotification)) }
        tokenEmitter?.let { RxEmitters.onComplete(it) }
    }

    private class XiaomiOpenOnSubscribe constructor(private val byNotification: Boolean,
                                                    private val application: Application
    ) : ObservableOnSubscribe<PushRegistration> {

        override fun subscribe(emitter: ObservableEmitter<PushRegistration>) {
            XiaomiPushConnection.tokenEmitter = emitter
            PushLogger.logger.log("${XiaomiPushConnection.javaClass.simpleName}::open()")

            XiaomiPushConnection.initByNotification = byNotification

            // The application context is used for both registration and the regId lookup.
            XiaomiPushConnection.registerMipush(application.applicationContext)

            val regId = MiPushClient.getRegId(application.applicationContext)

            // If no id is available yet, nothing is emitted here, and the subscriber waits for
            // triggerTokenEvent or triggerTokenError.
            if (!TextUtils.isEmpty(regId)) {
                XiaomiPushConnection.triggerTokenEvent(regId)
            }
        }

    }

}
