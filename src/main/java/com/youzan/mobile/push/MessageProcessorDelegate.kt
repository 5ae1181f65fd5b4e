/*
 * Wraps another MessageProcessor and reports a delivery status to PushRemoteService before
 * forwarding each callback unchanged. Arrivals and pass-through messages are reported as
 * SUBMIT_SUCCESS_NO_CLICK, and clicks as CLICKED. Each report is keyed by the uniqueId parsed from
 * the message data.
 */
package com.youzan.mobile.push

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.youzan.mobile.push.remote.MessageStatus
import com.youzan.mobile.push.remote.PushRemoteService

@Keep
class MessageProcessorDelegate(private val messageProcessor: MessageProcessor) : MessageProcessor {

    override fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String) {
        val uid = parseUID(messageData)
        // A message with an empty uniqueId, or none that can be parsed, skips status reporting but
        // is still forwarded.
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            PushRemoteService.updateStatus(context, uid ?: "", MessageStatus.SUBMIT_SUCCESS_NO_CLICK)
        }
        messageProcessor.onReceivePassThroughMessage(context, messageData, passway)
    }

    override fun onNotificationMessageArrived(context: Context, messageData: String, passway: String) {
        val uid = parseUID(messageData)
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            PushRemoteService.updateStatus(context, uid ?: "", MessageStatus.SUBMIT_SUCCESS_NO_CLICK)
        }
        messageProcessor.onNotificationMessageArrived(context, messageData, passway)
    }

    override fun onNotificationMessageClicked(context: Context, messageData: String, passway: String) {
        val uid = parseUID(messageData)
        if (!TextUtils.isEmpty(parseUID(messageData))) {
            PushRemoteService.updateStatus(context, uid ?: "", MessageStatus.CLICKED)
        }
        messageProcessor.onNotificationMessageClicked(context, messageData, passway)
    }
}
