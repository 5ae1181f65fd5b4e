/*
 * Connects the app to the vivo push SDK and exposes the registration id as an RxJava Observable of
 * PushRegistration. Subscribing stores the emitter in tokenEmitter, initializes PushClient, turns
 * push on and emits the id if one is already present. triggerTokenEvent and triggerTokenError feed
 * the same emitter. State changes from both turnOnPush and turnOffPush go to pushStateListener,
 * which only logs them.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.rx.RxEmitters
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Keep
object VivoPushConnection : PushConnection() {

    override val passway: String = "vivo"

    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    private val pushStateListener = object : IPushActionListener {
        override fun onStateChanged(state: Int) {
            PushLogger.logger.log("Vivo push change to state: $state, message is : ${matchState(state)}")
        }
    }


    /**
     * Translates vivo state codes into readable messages for the log. Codes not listed map to a
     * generic unknown-state text.
     */
    private fun matchState(state: Int): String {
        return when (state) {
            0 -> "操作成功"
            1 -> "操作成功，此动作在未操作前已经设置成功。"
            101 -> "系统不支持"
            102 -> "PUSH 初始化异常，请重新初始化 PUSH。"
            1001 -> "一天内调用次数超标。"
            1002 -> "操作频率过快"
            1003 -> "操作超时。"
            1004 -> "应用处于黑名单。"
            1005 -> "当前 push 服务不可用。"
            10000 -> "未知异常。"
            else -> "未知状态"
        }
    }

    override fun pausePush(context: Context) {}

    override fun resumePush(context: Context) {
    }

    override fun open(application: Application, byNotification: Boolean): Observable<PushRegistration> {
        return Observable.create(VivoOpenOnSubscribe(byNotification, application))
    }

    /**
     * Turns push off rather than unregistering, and leaves the stored emitter in place.
     */
    override fun close(context: Context) {
        PushClient.getInstance(context).turnOffPush(pushStateListener)
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.logger.log("${this.javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.let { RxEmitters.onError(it, error) }
    }

    /**
     * Emits one registration followed by completion, using the flag stored by the latest
     * subscribe.
     */
    internal fun triggerTokenEvent(token: String) {
        tokenEmitter?.let { RxEmitters.onNext(it, PushRegistration(token, passway, initByNotification)) }
        tokenEmitter?.let { RxEmitters.onComplete(it) }
    }

    private class VivoOpenOnSubscribe constructor(private val byNotification: Boolean,
                                                  private val application: Application
    ) : ObservableOnSubscribe<PushRegistration> {

        override fun subscribe(emitter: ObservableEmitter<PushRegistration>) {
            VivoPushConnection.tokenEmitter = emitter
            PushLogger.logger.log("${VivoPushConnection.javaClass.simpleName}::open()")

            // Stored before any token is emitted, so the registration carries this subscription's
            // flag.
            VivoPushConnection.initByNotification = byNotification

            val pushClient = PushClient.getInstance(application)
            pushClient.initialize()
            pushClient.checkManifest()
            pushClient.turnOnPush(VivoPushConnection.pushStateListener)

            // regId is read right after turnOnPush. If it is empty, this method emits nothing and
            // the stream stays open until triggerTokenEvent or triggerTokenError is called.
            val regId = pushClient.regId

            PushLogger.logger.log("Vivo fetch token: $regId")

            if (!TextUtils.isEmpty(regId)) {
                VivoPushConnection.triggerTokenEvent(regId)
            }
        }

    }

}
