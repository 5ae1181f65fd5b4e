/*
 * Connects the app to the OPPO push SDK and turns its asynchronous registration result into an
 * RxJava Observable of PushRegistration. Subscribing stores the emitter in the shared tokenEmitter
 * field and calls PushManager.register with an OppoPushCallback. The callback's onRegister then
 * sends success to triggerTokenEvent and failure to triggerTokenError, and both emit through that
 * stored emitter. Pausing and resuming do nothing.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushCallback
import com.coloros.mcssdk.mode.SubscribeResult
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.config.PushConfig
import com.youzan.mobile.push.rx.RxEmitters
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object OppoPushConnection : PushConnection() {

    override val passway: String = "oppo"

    /**
     * Holds the emitter of the most recent subscription. Each subscribe overwrites it, so
     * callbacks reach only the latest subscriber, and while it is null the trigger methods do
     * nothing.
     */
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    override fun pausePush(context: Context) {}

    override fun resumePush(context: Context) {}

    /**
     * Nothing happens until subscription. Each subscribe starts a new register call with the
     * credentials read at that moment.
     */
    override fun open(application: Application, byNotification: Boolean): Observable<PushRegistration> {
        return Observable.create(OppoOpenOnSubscribe(byNotification, application))
    }

    /**
     * Calls unRegister() only when getRegisterID() returns a non-empty value, so nothing is called when no registration
     * is held.
     */
    override fun close(context: Context) {
        val token = PushManager.getInstance().getRegisterID()
        if (!token.isNullOrEmpty()) PushManager.getInstance().unRegister()
    }

    /**
     * The message is logged before forwarding, so a failure is recorded even when no subscriber is
     * waiting.
     */
    fun triggerTokenError(error: Throwable) {
        PushLogger.logger.log("${this.javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.let { RxEmitters.onError(it, error) }
    }

    /**
     * Emits one registration and then completes, so each subscription yields at most one token. It
     * uses the flag stored by the last subscribe.
     */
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

            // Set before registering because triggerTokenEvent reads it when the callback arrives.
            OppoPushConnection.initByNotification = byNotification

            // If either credential is null, subscribe returns before registering, and the emitter
            // receives neither a value nor an error.
            val appKey = PushConfig.PushCredentials.oppoAppKey(application) ?: return
            val appSecret = PushConfig.PushCredentials.appSecret(application) ?: return

            PushManager.getInstance().register(application, appKey, appSecret,
                    OppoPushConnection.OppoPushCallback())

        }

    }

    internal class OppoPushCallback : PushCallback {

        override fun onRegister(responseCode: Int, response: String?) {
            // Only code 0 counts as success. For example, code 0 with response "abc" emits token
            // "abc", and a null response emits an empty token. Code 5 fails with "responsecode: 5,
            // responseMsg: ...".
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

        override fun onSetPushTime(responseCode: Int, pushTime: String?) {
        }

        override fun onGetAliases(responseCode: Int, subDomain: List<SubscribeResult>?) {
        }


        override fun onSetAliases(responseCode: Int, statics: List<SubscribeResult>?) {
        }

        override fun onUnsetAliases(responseCode: Int, short: List<SubscribeResult>?) {
        }

        override fun onSetUserAccounts(responseCode: Int, history: List<SubscribeResult>?) {
        }

        override fun onUnsetUserAccounts(responseCode: Int, ipList: List<SubscribeResult>?) {
        }

        override fun onGetUserAccounts(responseCode: Int, http: List<SubscribeResult>?) {
        }

        override fun onSetTags(responseCode: Int, results: List<SubscribeResult>?) {
        }

        override fun onUnsetTags(responseCode: Int, errors: List<SubscribeResult>?) {
        }

        override fun onGetTags(responseCode: Int, unset: List<SubscribeResult>?) {
        }

        override fun onUnRegister(responseCode: Int) {
        }

        override fun onGetPushStatus(responseCode: Int, status: Int) {
            // This callback only logs. Statuses 0, 1 and 2 get names, and any other value is
            // logged as unknown.
            PushLogger.logger.log("oppo push status changed to -> responseCode: $responseCode, status: ${when (status) {
                0 -> "PUSH_STATUS_START"
                1 -> "PUSH_STATUS_PAUSE"
                2 -> "PUSH_STATUS_STOP"
                else -> "unknown"
            }}")
        }

        override fun onGetNotificationStatus(responseCode: Int, status: Int) {
        }
    }
}
