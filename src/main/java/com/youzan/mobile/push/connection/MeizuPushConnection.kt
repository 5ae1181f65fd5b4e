/*
 * Adapts the Flyme push SDK to the PushConnection contract. The SDK credentials are read from the
 * manifest meta-data keys "com.flyme.push.appid" and "com.flyme.push.appkey". On subscription,
 * `open()` registers with them and emits the cached push id if one exists; otherwise it waits for
 * `triggerTokenEvent`. `pausePush` and `close` unregister, and `resumePush` registers again; each
 * reads the meta-data afresh. If either key is absent, none of these calls reach the SDK, and the
 * Observable from `open()` never emits. `getApplicationInfo` can throw `NameNotFoundException`,
 * which the base class declares.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.support.annotation.Keep
import android.text.TextUtils
import com.meizu.cloud.pushsdk.PushManager
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.rx.emitComplete
import com.youzan.mobile.push.rx.emitError
import com.youzan.mobile.push.rx.emitNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object MeizuPushConnection : PushConnection() {

    override val passway: String = "flyme"

    /**
     * Emitter of the current subscription; it is replaced on each subscription and cleared by
     * `close()` so that later triggers are dropped.
     */
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration> {
        return Observable.create<PushRegistration> { emitter ->
            tokenEmitter = emitter
            PushLogger.logger.log("${this::class.java.simpleName}::open()")
            this.initByNotification = initByNotification
            // `GET_META_DATA` is needed for `applicationInfo.metaData` to be filled in from the
            // manifest.
            val applicationInfo = application.applicationContext.packageManager.getApplicationInfo(application.applicationContext.packageName, PackageManager.GET_META_DATA)
            // Both keys must be present; if one is missing, no registration happens and the
            // subscriber is left waiting.
            applicationInfo.metaData.getString("com.flyme.push.appid")?.let { appId ->
                applicationInfo.metaData.getString("com.flyme.push.appkey")?.let { appKey ->
                    PushManager.register(application, appId, appKey)
                    // The push id can still be empty right after `register`, in which case the
                    // token is expected through `triggerTokenEvent`.
                    val token = PushManager.getPushId(application.applicationContext)
                    PushLogger.logger.log("Meizu fetch token: $token")
                    if (!TextUtils.isEmpty(token)) triggerTokenEvent(token)
                }
            }
        }
    }

    /**
     * Pausing unregisters from the SDK entirely, so `resumePush` has to register again with the
     * same credentials.
     */
    override fun pausePush(context: Context) {
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        applicationInfo.metaData.getString("com.flyme.push.appid")?.let { appId ->
            applicationInfo.metaData.getString("com.flyme.push.appkey")?.let { appKey ->
                PushManager.unRegister(context, appId, appKey)
            }
        }
    }

    override fun resumePush(context: Context) {
        val applicationInfo = context.applicationContext.packageManager.getApplicationInfo(context.applicationContext.packageName, PackageManager.GET_META_DATA)
        applicationInfo.metaData.getString("com.flyme.push.appid")?.let { appId ->
            applicationInfo.metaData.getString("com.flyme.push.appkey")?.let { appKey ->
                PushManager.register(context, appId, appKey)
            }
        }
    }

    override fun close(context: Context) {
        // The emitter is cleared first so that nothing is emitted while unregistering.
        tokenEmitter = null
        PushLogger.logger.log("${this::class.java.simpleName}::close()")
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        applicationInfo.metaData.getString("com.flyme.push.appid")?.let { appId ->
            applicationInfo.metaData.getString("com.flyme.push.appkey")?.let { appKey ->
                PushManager.unRegister(context, appId, appKey)
            }
        }
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.logger.log("${this::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.emitError(error)
    }

    /**
     * No empty check or repeat guard here; `open()` calls it only with a non-empty push id.
     */
    internal fun triggerTokenEvent(token: String) {
        tokenEmitter?.emitNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.emitComplete()
    }
}
