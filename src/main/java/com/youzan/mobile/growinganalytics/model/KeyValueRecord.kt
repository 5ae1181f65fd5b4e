/*
 * Holds one key/value pair with a timestamp and converts it to and from a JSONObject under the
 * keys k, v and dt, which toJson and parse share; the two-argument constructor stores timestamp 0.
 */
package com.youzan.mobile.growinganalytics.model

import org.json.JSONObject

class KeyValueRecord(val key: String, val value: String, val timestamp: Long) {

    constructor(key: String, value: String): this(key, value, 0)

    fun toJson(): JSONObject {

        return JSONObject().apply {
            put("k", key)
            put("v", value)
            put("dt", timestamp)
        }
    }

    companion object {
        fun parse(json: JSONObject?): KeyValueRecord? {

            // Null input, or a missing or unconvertible k, v or dt field, yields null instead of
            // throwing.
            return if (json != null) {
                try {
                    KeyValueRecord(json.getString("k"), json.getString("v"), json.getLong("dt"))
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }
}
