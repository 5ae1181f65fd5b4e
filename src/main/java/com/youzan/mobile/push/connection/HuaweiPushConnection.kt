/*
 * Adapts the Huawei agent to the PushConnection contract. `open()` only initializes the agent on
 * subscription, and emits an error when initialization fails. A separate
 * `connectResolveActivity(activity)` call is needed to connect and request a token. That request
 * only logs its result; the registration is emitted when `triggerTokenEvent` is called with the
 * token. The last token is kept so that `close()` can delete it from the service. The logger's
 * `begin()` in `open()` and `end()` in `triggerTokenEvent` bracket this sequence.
 */
package com.youzan.mobile.push.connection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import com.youzan.mobile.hmsagent.HuaweiAgent
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.rx.emitComplete
import com.youzan.mobile.push.rx.emitError
import com.youzan.mobile.push.rx.emitNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object HuaweiPushConnection : PushConnection() {

    override val passway: String = "huawei"
    /**
     * Last token passed to `triggerTokenEvent`; `close()` deletes it, and it is set to null only
     * once the delete callback runs.
     */
    private var token: String? = null

    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration> {
        // Runs when `open()` is called, not on subscription; the matching `end()` happens only if
        // a token is later delivered.
        PushLogger.logger.begin()
        return Observable.create<PushRegistration> { emitter ->
            tokenEmitter = emitter
            PushLogger.logger.log("${this::class.java.simpleName}::open()")
            this.initByNotification = initByNotification
            val initSuccess = HuaweiAgent.init(application)
            PushLogger.logger.log("Huaweipush init result: $initSuccess")
            // On success nothing is emitted here; the subscriber waits for the token flow started
            // by `connectResolveActivity`.
            if (!initSuccess) tokenEmitter?.emitError(Throwable("Huaweipush init fail"))
        }
    }

    override fun pausePush(context: Context) {
        // The callback is empty, so the result of enabling or disabling push is not checked.
        HuaweiAgent.Push.enablePush(false) {
        }
    }

    override fun resumePush(context: Context) {
        HuaweiAgent.Push.enablePush(true) {
        }
    }

    override fun close(context: Context) {
        tokenEmitter = null
        HuaweiAgent.release()
        PushLogger.logger.log("${this::class.java.simpleName}::close()")
        // Deletion is attempted only when a token was received earlier; until the callback fires,
        // the `token` field still holds the old value.
        token?.let { token ->
            deleteToken(token) {
                HuaweiAgent.release()
                this.token = null
            }
        }
    }

    /**
     * Does nothing unless a subscription from `open()` is active, because `run` is skipped when
     * the emitter is null.
     */
    fun connectResolveActivity(activity: Activity) {
        tokenEmitter?.run {
            HuaweiAgent.connect(activity) {
                PushLogger.logger.log("HMS connect end result: $it")
                getToken()
            }
        }
    }

    private fun getToken() {
        PushLogger.logger.log("Huawei get token: begin")
        // The result is only logged; the token reaches subscribers solely through
        // `triggerTokenEvent`.
        HuaweiAgent.Push.getToken { result ->
            PushLogger.logger.log("Huawei get token end result: $result")
        }
    }

    private fun deleteToken(token: String, callback: () -> Unit) {
        PushLogger.logger.log("Huawei delete token: begin")
        HuaweiAgent.Push.deleteToken(token) { result ->
            PushLogger.logger.log("Huawei delete token end result: $result")
            callback()
        }
    }

    private fun getPushState() {
        PushLogger.logger.log("Huawei get push state: begin")
        HuaweiAgent.Push.getPushState { result ->
            PushLogger.logger.log("Huawei get push state end result: $result")
        }
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.logger.log("${this::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.emitError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        PushLogger.logger.log("Huawei trigger token: $token")
        // The token is stored before emitting, so `close()` can delete it even if no emitter is
        // set.
        this.token = token
        tokenEmitter?.emitNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.emitComplete()
        PushLogger.logger.end()
    }
}
