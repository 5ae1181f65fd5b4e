/*
 * Callback contract for incoming push messages, each receiving the raw message data and the
 * passway it arrived through.
 */
package com.youzan.mobile.push

import android.content.Context
import org.json.JSONObject

interface MessageProcessor {
    fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String)

    fun onNotificationMessageArrived(context: Context, messageData: String, passway: String)

    fun onNotificationMessageClicked(context: Context, messageData: String, passway: String)

    fun parseUID(data: String): String? {
        var uid: String? = null
        try {
            val json = JSONObject(data)
            // A missing key, a non-string value or invalid JSON all end in the catch, so the
            // result is null.
            uid = json.get("uniqueId") as String
        } catch (e: Exception) {
            //忽略解析异常
        }
        return uid
    }
}
