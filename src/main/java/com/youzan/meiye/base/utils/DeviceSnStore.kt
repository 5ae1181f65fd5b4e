package com.youzan.meiye.base.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.youzan.apub.updatelib.BroadcastManager
import com.youzan.apub.updatelib.UpdateBuilder
import com.youzan.apub.updatelib.UpdateCallback
import com.youzan.apub.updatelib.updater.UpdateNotifier
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.AppSdk
import com.youzan.meiye.base.push.PushConnectionProvider
import com.youzan.mobile.push.PushManager2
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
                PushManager2.registerOnce(application, PushConnectionProvider())
            } else {
                PushManager2.register(application, PushConnectionProvider())
            }
            val disposable = registration
                    .flatMap { PushRemoteService.uploadtoken(application, it.getKey()) }
                    .subscribe({ taken ->
                        ZanLog.i("DeviceSnStore", "push bound for %s/%s/%s: %s", account, kdtId, deptId, taken)
                        callback?.invoke(taken)
                    }, { e ->
                        ZanLog.w("DeviceSnStore", "push bind failed: %s", e.message)
                        callback?.invoke(false)
                    })
            synchronized(bindings) {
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
     * one, a new version is offered in the update prompt and the rest is shown as a toast. The update service is set up on first use from the manifest's
     * APUB_APP_ID, APUB_HOST and APUB_KEY values.
     */
    fun checkUpdate(context: Context, tag: String, background: Boolean, callback: UpdateCallback?) {
        val appContext = context.applicationContext
        if (!updateSetUp) {
            val sdk = AppSdk.getInstance()
            UpdateBuilder.getInstance().setup(appContext, sdk.getConfigValue("APUB_APP_ID"),
                    sdk.getConfigValue("APUB_HOST"), sdk.getConfigValue("APUB_KEY"))
            updateSetUp = true
        }
        BroadcastManager.getInstance().registerCheckReceiver(appContext, callback
                ?: ToastUpdateCallback(appContext, background), tag)
        UpdateBuilder.getInstance().start()
    }

    /** Stops listening for the check started under the tag. */
    fun cancelCheck(tag: String) {
        BroadcastManager.getInstance().unregisterReceiver(AppHolder.getInstance().context, tag)
    }

    private class ToastUpdateCallback(private val context: Context, private val quiet: Boolean) : UpdateCallback {
        override fun onUpdateAvailable(packageId: Int, description: String?, fileUrl: String?, version: String?, updateType: Int) {
            UpdateNotifier.Builder(context)
                    .setPackageId(packageId)
                    .setDescription(description)
                    .setVersion(version)
                    .setDownloadUrl(fileUrl)
                    .setForceUpdate(updateType == 1)
                    .setTitle("版本更新")
                    .build()
                    .show()
        }

        override fun onUpdateAvailableWithPage(packageId: Int, description: String?, fileUrl: String?, version: String?, updateType: Int, pageName: String?) {
            onUpdateAvailable(packageId, description, fileUrl, version, updateType)
        }

        override fun onComplete() {
            if (!quiet) {
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onError(throwable: Throwable?) {
            if (!quiet) {
                Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
