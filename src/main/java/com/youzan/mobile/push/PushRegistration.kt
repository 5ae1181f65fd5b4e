/*
 * Value type for one push registration, serialized by Gson under snake_case keys. equals and
 * hashCode cover the same three fields, so equal registrations collapse into one entry in sets and
 * maps.
 */
package com.youzan.mobile.push

import com.google.gson.annotations.SerializedName

class PushRegistration constructor(
    @SerializedName("device_token") private val deviceToken: String,
    @SerializedName("passway") private val passway: String,
    @SerializedName("by_notification") private val byNotification: Boolean) {

    override fun toString(): String {
        return "deviceToken: $deviceToken, passway: $passway, byNotification: $byNotification"
    }

    fun getKey(): String {
        // Example: passway mi, token abc and byNotification true give mi_abc_notification; with
        // false the key is mi_abc.
        return "${passway}_${deviceToken}${if (byNotification) "_notification" else ""}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushRegistration) return false

        if (deviceToken != other.deviceToken) return false
        if (passway != other.passway) return false
        if (byNotification != other.byNotification) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceToken.hashCode()
        result = result * 31 + passway.hashCode()
        // The fields are combined with multiplier 31, and the boolean adds 1 or 0.
        result = result * 31 + if (byNotification) 1 else 0
        return result
    }
}
