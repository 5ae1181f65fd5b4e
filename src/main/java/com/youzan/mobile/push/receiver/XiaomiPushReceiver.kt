/*
 * Translates MiPush callbacks: message and notification callbacks pass pushMessage.content to
 * PushManager.messageProcessorDelegate with XiaomiPushConnection.passway, and register results
 * feed XiaomiPushConnection. A successful register delivers the first command argument as the
 * token through either onReceiveRegisterResult or onCommandResult, so the connection may receive
 * it twice. A failed register logs the code and reports the reason as an error.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.XiaomiPushConnection

@Keep
class XiaomiPushReceiver : PushMessageReceiver() {
    override fun onReceivePassThroughMessage(context: Context?, pushMessage: MiPushMessage?) {
        if (context != null && pushMessage != null) {
            PushManager.messageProcessorDelegate
                ?.onReceivePassThroughMessage(context,
                    pushMessage.content,
                    XiaomiPushConnection.passway)
        }
    }

    override fun onNotificationMessageClicked(context: Context?, pushMessage: MiPushMessage?) {
        if (context != null && pushMessage != null) {
            PushManager.messageProcessorDelegate
                ?.onNotificationMessageClicked(context,
                    pushMessage.content,
                    XiaomiPushConnection.passway)
        }
    }

    override fun onNotificationMessageArrived(context: Context?, pushMessage: MiPushMessage?) {
        if (context != null && pushMessage != null) {
            PushManager.messageProcessorDelegate
                ?.onNotificationMessageArrived(context,
                    pushMessage.content,
                    XiaomiPushConnection.passway)
        }
    }

    override fun onReceiveRegisterResult(context: Context?, pushCommandMessage: MiPushCommandMessage?) {
        if (context != null && pushCommandMessage != null && "register" == pushCommandMessage.command) {
            // MiPush 返回码
            when (pushCommandMessage.resultCode.toInt()) {
                // The Long resultCode is narrowed with toInt() before matching, and 0 means
                // success.
                0 -> {
                    // The token is the first command argument; a null or empty argument list
                    // yields no token and no event.
                    val token = pushCommandMessage.commandArguments?.takeIf {
                        it.isNotEmpty()
                    }?.get(0)
                    if (token != null) {
                        XiaomiPushConnection.triggerTokenEvent(token)
                    }
                    // Returning here keeps a successful register from reaching triggerTokenError
                    // below, even when no token was found.
                    return
                }
                // Each listed failure code logs its own fixed message and then falls through to
                // the shared error report.
                70000002 -> {
                    PushLogger.logger.let {
                        it.log("MiPush: push连接的认证失败。")
                    }

                }
                70000003 -> {
                    PushLogger.logger.let {
                        it.log("MiPush: 客户端的发给PUSH通道的消息格式不合法。")
                    }
                }
                70000004 -> {
                    PushLogger.logger.let {
                        it.log("MiPush: push内部状态错误，遇到此类错误请联系开发人员。")
                    }
                }
                70000001 -> {
                    PushLogger.logger.let {
                        it.log("MiPush: 由于网络原因导致的push连接失败。")
                    }
                }
                else -> {
                    // Unlisted codes log both the numeric code and the reason text.
                    PushLogger.logger.let {
                        it.log("MiPush: Fail register, code: ${pushCommandMessage.resultCode}," +
                            "resason: ${pushCommandMessage.reason}")
                    }
                }
            }
            // Every non-zero code ends here; for example, code 70000001 logs its network message
            // and then passes Throwable(reason) to the connection.
            XiaomiPushConnection.triggerTokenError(Throwable(pushCommandMessage.reason))
        }
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        if (context != null && message != null) {
            val command = message.command
            val token = message.commandArguments?.takeIf {
                it.isNotEmpty()
            }?.get(0)
            // Only a register command with resultCode 0L and at least one argument yields a token;
            // failures are left to onReceiveRegisterResult.
            if (token != null && "register" == command && message.resultCode == 0L) {
                XiaomiPushConnection.triggerTokenEvent(token)
            }
        }
    }
}
