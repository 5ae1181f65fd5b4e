/*
 * Receives Huawei push callbacks, sending non-empty tokens to HuaweiPushConnection and sending
 * pass-through messages and notification clicks to PushManager.messageProcessorDelegate with
 * HuaweiPushConnection.passway.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.text.TextUtils
import com.huawei.hms.support.api.push.PushReceiver
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.HuaweiPushConnection
import java.nio.charset.Charset

@Keep
class HuaweiPushReceiver : PushReceiver() {
    override fun onToken(context: Context?, token: String?, extras: Bundle?) {
        // Null or empty tokens are neither logged nor forwarded.
        if (!TextUtils.isEmpty(token)) {
            PushLogger.logger.log("HuaweiPushReceiver: onToken: Token = $token")
            HuaweiPushConnection.triggerTokenEvent(token!!)
        }
    }

    override fun onPushState(context: Context?, pushState: Boolean) {

    }

    override fun onPushMsg(context: Context?, msg: ByteArray?, bundle: Bundle?): Boolean {
        if (context != null) {
            // The message bytes are decoded explicitly as UTF-8 before they reach the delegate.
            PushManager.messageProcessorDelegate
                ?.onReceivePassThroughMessage(
                    context,
                    String(msg!!, Charset.forName("UTF-8")),
                    HuaweiPushConnection.passway
                )
        }
        // false is returned whether or not a delegate handled the message.
        return false
    }

    override fun onEvent(context: Context?, event: Event?, extras: Bundle?) {
        // The notification payload comes from the "pushMsg" extra; if it is missing, or if there
        // is no event or context, nothing is sent.
        val msg = extras?.get("pushMsg") as String?
        if (msg != null && event != null && context != null) {
            // Opening the notification and tapping one of its buttons both count as a click; other
            // events are ignored.
            if (event == Event.NOTIFICATION_OPENED || event == Event.NOTIFICATION_CLICK_BTN) {
                PushManager.messageProcessorDelegate?.onNotificationMessageClicked(context,
                    msg,
                    HuaweiPushConnection.passway
                )
            }
        }
    }
}
