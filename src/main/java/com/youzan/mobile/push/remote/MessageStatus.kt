/*
 * Lists push delivery states; each pairs the integer code that updateStatus sends as the status
 * field with a readable Chinese description of that state.
 */
package com.youzan.mobile.push.remote

import android.support.annotation.Keep

@Keep
enum class MessageStatus(val value: Int, val message: String) {

    /**
     * 推送成功
     */
    SUCCESS(0, "推送成功"),

    /**
     * 发送成功，设备离线
     */
    SUCCESS_OFFLINE(1, "发送成功，设备离线"),

    /**
     * 推送失败
     */
    FAILED(2, "推送失败"),

    /**
     * 发送失败，推送服务器异常
     */
    REMOTE_ERROR(3, "发送失败，推送服务器异常"),

    /**
     * 推送成功，终端发送回执，用户未点击
     */
    SUBMIT_SUCCESS_NO_CLICK(4, "推送成功，终端发送回执，用户未点击"),

    /**
     * 推送成功，用户已点击
     */
    CLICKED(5, "推送成功，用户已点击");
}
