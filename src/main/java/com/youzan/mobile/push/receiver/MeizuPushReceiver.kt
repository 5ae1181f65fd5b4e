/*
 * Adapts Meizu push callbacks: push ids from registration become tokens for MeizuPushConnection,
 * and pass-through messages plus notification arrival and click go to
 * PushManager.messageProcessorDelegate with MeizuPushConnection.passway. Unregister, tag and alias
 * results are only logged, and the switch-status, unregister and deletion callbacks do nothing. A
 * token may reach MeizuPushConnection twice, once from onRegister and once from onRegisterStatus.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.MeizuPushConnection

@Keep
class MeizuPushReceiver : MzPushMessageReceiver() {
    override fun onRegister(context: Context?, pushid: String?) {
        PushLogger.logger.let {
            it.log("meizupush onRegister: $pushid")
        }
        // After this non-empty check the elvis fallback to "" is never taken.
        if (!TextUtils.isEmpty(pushid)) {
            MeizuPushConnection.triggerTokenEvent(pushid ?: "")
        }
    }

    override fun onMessage(context: Context?, message: String?) {
        // Empty text is dropped before the delegate sees it, and the check also makes the !! below
        // hold.
        if (context != null && !TextUtils.isEmpty(message)) {
            PushManager.messageProcessorDelegate
                ?.onReceivePassThroughMessage(context, message!!, MeizuPushConnection.passway)
        }
    }

    override fun onUnRegister(context: Context?, success: Boolean) {

    }

    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {

    }

    /**
     * This is the second route for the token: the push id carried in the status object is
     * forwarded when present and non-empty, and the status is logged in every case.
     */
    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        PushLogger.logger.let {
            it.log("meizupush onRegisterStatus $registerStatus")
        }
        registerStatus?.pushId?.run {
            if (!TextUtils.isEmpty(this)) {
                MeizuPushConnection.triggerTokenEvent(this)
            }
        }
    }

    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {
        PushLogger.logger.let {
            it.log("MeizuPush onUnRegisterStatus $unRegisterStatus")
        }
    }

    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {
        PushLogger.logger.let {
            it.log("MeizuPush onSubTagsStatus $subTagsStatus")
        }
    }

    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {
        PushLogger.logger.let {
            it.log("MeizuPush onSubAliasStatus $subAliasStatus")
        }
    }

    /**
     * Only selfDefineContentString of the message is passed on; a null message or context skips
     * the delegate.
     */
    override fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?) {
        if (mzPushMessage != null && context != null) {
            PushManager.messageProcessorDelegate?.onNotificationMessageArrived(context,
                mzPushMessage.selfDefineContentString,
                MeizuPushConnection.passway)
        }
    }

    /**
     * This uses the same content field as arrival, so the delegate can tell the two apart only by
     * which method is called.
     */
    override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {
        if (mzPushMessage != null && context != null) {
            PushManager.messageProcessorDelegate?.onNotificationMessageClicked(context,
                mzPushMessage.selfDefineContentString,
                MeizuPushConnection.passway)
        }
    }

    override fun onNotificationDeleted(context: Context?, mzPushMessage: MzPushMessage?) {

    }
}
