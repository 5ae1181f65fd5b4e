package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.d.b_2
import com.coloros.mcssdk.e.e
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.config.PushConfig
import com.youzan.mobile.push.rx.RxEmitters
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Only the registration callback resolves the open() stream, either as an error or as a token.
 */
object OppoPushConnection : PushConnection() {

    override val passway: String = "oppo"

    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    override fun pausePush(context: Context) {}

    override fun resumePush(context: Context) {}

    override fun open(application: Application, byNotification: Boolean): Observable<PushRegistration> {
        return Observable.create(OppoOpenOnSubscribe(byNotification, application))
    }

    /**
     * Calls f() only when d() returns a non-empty value, so nothing is called when no registration
     * is held.
     */
    override fun close(context: Context) {
        val token = PushManager.getInstance().d()
        if (!token.isNullOrEmpty()) PushManager.getInstance().f()
    }

    /**
     * Ignored when no subscriber is set, because tokenEmitter is still null.
     */
    fun triggerTokenError(error: Throwable) {
        PushLogger.logger.log("${this.javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.let { RxEmitters.onError(it, error) }
    }

    fun triggerTokenEvent(token: String) {
        tokenEmitter?.let { RxEmitters.onNext(it, PushRegistration(token, passway, initByNotification)) }
        tokenEmitter?.let { RxEmitters.onComplete(it) }
    }

    private class OppoOpenOnSubscribe constructor(
            private val byNotification: Boolean,
            private val application: Application
    ) : ObservableOnSubscribe<PushRegistration> {

        override fun subscribe(emitter: ObservableEmitter<PushRegistration>) {
            OppoPushConnection.tokenEmitter = emitter
            PushLogger.logger.log("${OppoPushConnection.javaClass.simpleName}::open()")

            OppoPushConnection.initByNotification = byNotification

            // A missing key or secret returns without emitting anything, so the subscriber waits
            // indefinitely and is never completed.
            val appKey = PushConfig.PushCredentials.oppoAppKey(application) ?: return
            val appSecret = PushConfig.PushCredentials.appSecret(application) ?: return

            // The callback is a new instance on each open(); results go through the shared
            // emitter.
            PushManager.getInstance().register(application, appKey, appSecret,
                    OppoPushConnection.OppoPushCallback())

        }

    }

    internal class OppoPushCallback : b_2 {

        override fun a(responseCode: Int, response: String?) {
            // A response code of 0 means success; a null response becomes an empty token rather
            // than an error.
            if (responseCode == 0) {
                // 注册成功, 获取registerId
                PushLogger.logger.log("oppo push onRegister: $response")
                //注册成功后，在客户端获取registerId
                OppoPushConnection.triggerTokenEvent(response ?: "")
            } else {
                // 注册失败
                OppoPushConnection.triggerTokenError(Throwable("responsecode: $responseCode, responseMsg: $response"))
            }
        }

        /**
         * The other callbacks are ignored; only registration and status changes matter here.
         */
        override fun b(responseCode: Int, p1: String?) {
        }

        override fun b(responseCode: Int, subDomain: List<e>?) {
        }


        override fun h(responseCode: Int, statics: List<e>?) {
        }

        override fun i(responseCode: Int, short: List<e>?) {
        }

        override fun f(responseCode: Int, history: List<e>?) {
        }

        override fun g(responseCode: Int, ipList: List<e>?) {
        }

        override fun e(responseCode: Int, http: List<e>?) {
        }

        override fun d(responseCode: Int, results: List<e>?) {
        }

        override fun a(responseCode: Int, errors: List<e>?) {
        }

        override fun c(responseCode: Int, unset: List<e>?) {
        }

        override fun a(responseCode: Int) {
        }

        /**
         * The status values 0, 1 and 2 are given names only in the log text; any other status logs
         * as unknown.
         */
        override fun a(responseCode: Int, status: Int) {
            PushLogger.logger.log("oppo push status changed to -> responseCode: $responseCode, status: ${when (status) {
                0 -> "PUSH_STATUS_START"
                1 -> "PUSH_STATUS_PAUSE"
                2 -> "PUSH_STATUS_STOP"
                else -> "unknown"
            }}")
        }

        override fun b(responseCode: Int, status: Int) {
        }
    }
}
