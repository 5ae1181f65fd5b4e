/*
 * Handles vivo push callbacks: a non-empty registration id becomes the token for
 * VivoPushConnection, and a clicked notification's "content" parameter goes to
 * PushManager.messageProcessorDelegate with VivoPushConnection.passway.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.VivoPushConnection

@Keep
class VivoPushReceiver : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context?, upsNotificationMessage: UPSNotificationMessage?) {
        upsNotificationMessage?.run {
            params?.run {
                // Only the "content" key of the params map is used; a missing or empty value, no
                // delegate or a null context means nothing is sent.
                if (containsKey("content")) {
                    val content = this["content"]
                    if (!TextUtils.isEmpty(content)) {
                        val delegate = PushManager.messageProcessorDelegate
                        if (delegate != null && context != null && content != null) {
                            delegate.onNotificationMessageClicked(context, content, VivoPushConnection.passway)
                        }
                    }
                }
            }
        }
    }

    /**
     * Null and empty ids are skipped, so the !! always has a value.
     */
    override fun onReceiveRegId(context: Context?, regId: String?) {
        if (!TextUtils.isEmpty(regId)) {
            VivoPushConnection.triggerTokenEvent(regId!!)
        }
    }
}
