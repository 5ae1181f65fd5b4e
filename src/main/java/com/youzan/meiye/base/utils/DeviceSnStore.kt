/*
 * Holds process-wide state in one object: the serial number in a private preferences file, a
 * tag-to-Disposable map of push bindings guarded by its own lock, and a flag that sets up the
 * update library once. A push binding registers, uploads the key the registration emits, and
 * reports the upload's answer. An update check either hands off to CheckUpdateActivity or
 * registers a tagged broadcast receiver before starting, which cancelCheck removes.
 */
package com.youzan.meiye.base.utils

import android.app.Activity
import android.content.Context
import com.youzan.apub.updatelib.BroadcastManager
import com.youzan.apub.updatelib.UpdateBuilder
import com.youzan.apub.updatelib.UpdateCallback
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.AppSdk
import com.youzan.meiye.base.push.PushConnectionProvider
import com.youzan.meiye.main.ui.CheckUpdateActivity
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.remote.PushRemoteService
import com.youzan.mobile.zanlog.ZanLog
import io.reactivex.disposables.Disposable

/**
 * The device's own services: its serial number (kept here once read), the push channel bound for
 * the signed-in account, and the app update check. Push bindings and update checks are kept by a
 * caller's tag, so the caller can end what it started.
 */
object DeviceSnStore {

    private const val PREFS = "meiye_device"
    private const val KEY_SN = "device_sn"

    private val bindings = HashMap<String, Disposable>()
    private var updateSetUp = false

    @JvmStatic
    fun save(sn: String?) {
        // Saving null removes the key. apply() writes to disk in the background, but a get() right
        // after sees the new value from memory.
        AppHolder.getInstance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_SN, sn).apply()
    }

    /** The serial number saved at the start; null before. */
    @JvmStatic
    fun get(): String? = AppHolder.getInstance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_SN, null)

    /** The push binding of the account, shop (kdtId) and store (deptId) now signed in. */
    fun create(account: String?, kdtId: String?, deptId: String?): PushBinding = PushBinding(account, kdtId, deptId)

    class PushBinding internal constructor(val account: String?, val kdtId: String?, val deptId: String?) {

        /**
         * Opens the push channel (the vendor's, Getui as the fallback) and hands its token to the
         * push server; once is true for a single attempt. The binding lives under the tag until
         * [unbind]; the callback hears whether the token was taken.
         */
        fun bind(activity: Activity, tag: String, once: Boolean, callback: ((Boolean) -> Unit)?) {
            val application = activity.application
            val registration = if (once) {
                PushManager.registerOnce(application, PushConnectionProvider())
            } else {
                PushManager.register(application, PushConnectionProvider())
            }
            val disposable = registration
                    .flatMap { PushRemoteService.uploadtoken(application, it.getKey()) }
                    .subscribe({ taken ->
                        ZanLog.i("DeviceSnStore", "push bound for %s/%s/%s: %s", account, kdtId, deptId, taken)
                        callback?.invoke(taken)
                    }, { e ->
                        ZanLog.w("DeviceSnStore", "push bind failed: %s", e.message)
                        // An error in registration or upload ends the chain and reports false, the
                        // same as a refused token.
                        callback?.invoke(false)
                    })
            synchronized(bindings) {
                // put returns the disposable held before under the tag, which is disposed so that
                // a rebind under one tag never leaves two live chains.
                bindings.put(tag, disposable)?.dispose()
            }
        }
    }

    /** Ends the push binding made under the tag. */
    fun unbind(tag: String) {
        synchronized(bindings) {
            bindings.remove(tag)?.dispose()
        }
    }

    /**
     * Asks the update server for a newer version; the result goes to the callback, or, without
     * one, to the app's update check screen (CheckUpdateActivity: a new version is offered in the
     * update prompt, else a toast says there is none, which a background check leaves out). The
     * update service is set up on first use from the manifest's APUB_APP_ID, APUB_HOST and
     * APUB_KEY values.
     */
    fun checkUpdate(context: Context, tag: String, background: Boolean, callback: UpdateCallback?) {
        val appContext = context.applicationContext
        // Setup runs once per process with the three config values read at the first check; later
        // changes to them are not picked up.
        if (!updateSetUp) {
            val sdk = AppSdk.getInstance()
            UpdateBuilder.getInstance().setup(appContext, sdk.getConfigValue("APUB_APP_ID"),
                    sdk.getConfigValue("APUB_HOST"), sdk.getConfigValue("APUB_KEY"))
            updateSetUp = true
        }
        // Without a callback the tag is not used, so cancelCheck has nothing to remove for this
        // check.
        if (callback == null) {
            CheckUpdateActivity.Starter.start(appContext, background)
            return
        }
        // The receiver is registered before start() so a result that arrives at once is not
        // missed.
        BroadcastManager.getInstance().registerCheckReceiver(appContext, callback, tag)
        UpdateBuilder.getInstance().start()
    }

    /** Stops listening for the check started under the tag. */
    fun cancelCheck(tag: String) {
        BroadcastManager.getInstance().unregisterReceiver(AppHolder.getInstance().context, tag)
    }
}
