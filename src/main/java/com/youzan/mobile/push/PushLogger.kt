package com.youzan.mobile.push

import android.os.SystemClock
import android.util.Log
import com.youzan.mobile.push.util.device.DeviceInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the steps of one push registration (reset at each one), for the log cat and for the
 * registration report that PushRemoteService sends (getInfo).
 */
object PushLogger {

    val logger = Logger()

    fun log(msg: String) = logger.log(msg)

    fun reset() = logger.reset()

    fun dump(): String = logger.dump()

    /** JSON sent to the back end with the token: the device and the steps logged so far. */
    fun getInfo(): String = JSONObject()
        .put("device", "${DeviceInfo.getManufacturer()}_${DeviceInfo.getModel()}_${DeviceInfo.getOsVersion()}")
        .put("log", JSONArray(logger.lines()))
        .toString()

    /**
     * log, reset and lines lock on the Logger, so the copy taken by lines() never sees a half-done
     * change.
     */
    class Logger {
        private val lines = mutableListOf<String>()
        private var beginAt = 0L

        @Synchronized
        fun log(msg: String) {
            Log.d("ZanPush", msg)
            lines.add(msg)
        }

        /** Marks the start of a timed step; end() logs how long it took. */
        fun begin() {
            // This uses the elapsed-realtime clock, so the cost does not jump when the wall clock
            // is changed.
            beginAt = SystemClock.elapsedRealtime()
        }

        fun end() {
            // end() without begin() logs nothing, because beginAt 0 means no step is open.
            if (beginAt != 0L) log("cost: ${SystemClock.elapsedRealtime() - beginAt}ms")
            beginAt = 0L
        }

        @Synchronized
        fun reset() {
            lines.clear()
            beginAt = 0L
        }

        @Synchronized
        fun lines(): List<String> = ArrayList(lines)

        fun dump(): String = lines().joinToString("\n")
    }
}
