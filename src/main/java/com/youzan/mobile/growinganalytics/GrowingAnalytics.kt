/*
 * Keeps identity fields and global properties on a single instance and turns each tracked event
 * into a JSON object appended to an in-memory list. Callers go through getInstance, then the
 * setters, then newEvent(...).track(), which reaches enqueue. The companion flags are process-wide
 * and are read at each enqueue or page resume, so changing them affects only later events.
 * enqueue, setGlobalProperty and pendingEvents lock the instance; the plain setters do not.
 */
package com.youzan.mobile.growinganalytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.youzan.mobile.growinganalytics.model.KeyValueRecord
import org.json.JSONArray
import org.json.JSONObject

/**
 * Youzan's own event analytics ("growing"). Events are built with [newEvent] and queued with the
 * app id, channel, shop (kdt id), user and the global properties; nothing leaves the queue here
 * ([pendingEvents] reads it). With auto and page tracking on, every activity shown queues a
 * "page" event. While disabled, nothing is queued.
 */
class GrowingAnalytics private constructor(private val context: Context) {

    private var appId: String? = null
    private var channel: String? = null
    private var kdtId: String? = null
    private var userId: String? = null
    /**
     * LinkedHashMap keeps keys in the order they were first set; setting a key again replaces its
     * record but keeps its place, so the global array lists properties in first-set order.
     */
    private val globalProperties = LinkedHashMap<String, KeyValueRecord>()
    private val queue = ArrayList<JSONObject>()

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun setKdtId(kdtId: String?) {
        this.kdtId = kdtId
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    @Synchronized
    fun setGlobalProperty(key: String, value: String?) {
        // A null value is stored as an empty string, stamped with the time it was set.
        globalProperties[key] = KeyValueRecord(key, value ?: "", System.currentTimeMillis())
    }

    fun newEvent(name: String): EventBuilder = EventBuilder(this, name)

    /**
     * Returns a copy of the list, so callers can iterate while new events are queued; the
     * JSONObjects inside are the same objects as in the queue.
     */
    @Synchronized
    fun pendingEvents(): List<JSONObject> = ArrayList(queue)

    @Synchronized
    internal fun enqueue(name: String, type: String?, label: String?, params: Map<String, String>?) {
        // The check runs inside the lock, so once disabled, later events are dropped; events
        // queued earlier stay in the queue.
        if (disabled) {
            return
        }
        val event = JSONObject().apply {
            put("data_type", DataType.EVENT.getType())
            put("event", name)
            put("et", type ?: "custom")
            // label and params are put only when given; missing identity fields become empty
            // strings, so those keys are always present.
            label?.let { put("label", it) }
            params?.let { put("params", JSONObject(it)) }
            put("app_id", appId ?: "")
            put("channel", channel ?: "")
            put("kdt_id", kdtId ?: "")
            put("user_id", userId ?: "")
            // Global properties are copied into each event at queue time, so a property set later
            // does not change events already queued.
            put("global", JSONArray().apply { globalProperties.values.forEach { put(it.toJson()) } })
            put("ts", System.currentTimeMillis())
        }
        queue.add(event)
        if (debug) {
            Log.d(TAG, "event $event")
        }
    }

    /** One event being built: its type ("click", ...), label and parameters. */
    class EventBuilder internal constructor(private val analytics: GrowingAnalytics, private val name: String) {
        private var type: String? = null
        private var label: String? = null
        private var params: Map<String, String>? = null

        fun type(type: String): EventBuilder = apply { this.type = type }

        fun label(label: String): EventBuilder = apply { this.label = label }

        /**
         * Copies the map, so later changes to the caller's map do not reach the event.
         */
        fun params(params: Map<String, String>): EventBuilder = apply { this.params = HashMap(params) }

        fun track() {
            analytics.enqueue(name, type, label, params)
        }
    }

    private class PageTracker(private val analytics: GrowingAnalytics) : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Both flags must be on. The label is the activity's simple class name, for example
            // MainActivity, and each resume counts, so returning to a screen queues another page
            // event.
            if (autoTrackEnabled && pageTrackEnabled) {
                analytics.enqueue("page", "display", activity.javaClass.simpleName, null)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private const val TAG = "GrowingAnalytics"

        @Volatile
        private var instance: GrowingAnalytics? = null
        private var autoTrackEnabled = false
        private var pageTrackEnabled = false
        private var debug = false
        private var disabled = false

        @JvmStatic
        fun getInstance(context: Context): GrowingAnalytics {
            return instance ?: synchronized(this) {
                // Double-checked creation under the companion lock, keeping the application
                // context so the instance does not hold an activity. PageTracker is registered
                // only if that context is an Application, and only once, when the instance is
                // created.
                instance ?: GrowingAnalytics(context.applicationContext ?: context).also { created ->
                    instance = created
                    (created.context as? Application)?.registerActivityLifecycleCallbacks(PageTracker(created))
                }
            }
        }

        @JvmStatic
        fun setAutoTrackEnabled(enabled: Boolean) {
            autoTrackEnabled = enabled
        }

        @JvmStatic
        fun setPageTrackEnabled(enabled: Boolean) {
            pageTrackEnabled = enabled
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            this.debug = debug
        }

        @JvmStatic
        fun setDisabled(disabled: Boolean) {
            this.disabled = disabled
        }
    }
}
