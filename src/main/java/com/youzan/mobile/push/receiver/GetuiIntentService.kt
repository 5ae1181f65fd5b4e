/*
 * Bridges the Getui SDK's service callbacks into the push module: a non-empty client id goes to
 * GetuiPushConnection as the token, while pass-through payloads and notification content go to
 * PushManager.messageProcessorDelegate tagged with GetuiPushConnection.passway. The pid,
 * online-state and command-result callbacks do nothing.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.GetuiPushConnection

/**
 * Receives Getui callbacks and forwards tokens and messages to GetuiPushConnection and the
 * PushManager delegate; nothing is forwarded when no delegate is set.
 */
@Keep
class GetuiIntentService : GTIntentService() {
    //services的pid
    override fun onReceiveServicePid(context: Context?, pid: Int) {

    }

    //接收透传消息
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        if (context != null && msg != null) {
            // The payload is raw bytes, and Kotlin's String(ByteArray) decodes them as UTF-8; a
            // null payload is dropped without any call.
            msg.payload?.run {
                PushManager.messageProcessorDelegate?.onReceivePassThroughMessage(context, String(this), GetuiPushConnection.passway)
            }
        }
    }

    //接收clientId
    override fun onReceiveClientId(context: Context?, clientid: String?) {
        PushLogger.logger.log("Getui get token: $clientid")
        // isEmpty covers both null and "", so the !! below always has a value; the id is logged
        // before this check, even when it is empty.
        if (!TextUtils.isEmpty(clientid)) {
            GetuiPushConnection.triggerTokenEvent(clientid!!)
        }
    }

    //user在线/离线状态的回调.
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {

    }

    //云端回复状态的处理
    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {

    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        if (context != null && msg != null) {
            // Only the content string is passed on; a message without content is ignored, and a
            // null delegate turns the call into a no-op.
            msg.content?.run {
                PushManager.messageProcessorDelegate?.onNotificationMessageArrived(context, this, GetuiPushConnection.passway)
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        if (context != null && msg != null) {
            msg.content?.run {
                PushManager.messageProcessorDelegate?.onNotificationMessageClicked(context, this, GetuiPushConnection.passway)
            }
        }
    }
}
