/*
 * Dialog fragment that shows account, device and network details as one text block, lets the user
 * copy it, and appends a traffic rate that keeps refreshing. initView builds infoText once and
 * starts measureSpeed. measureSpeed records total traffic and the time, then sends a speed-test
 * request. On success or error, updateSpeed computes the rate, rewrites the text as infoText plus
 * the rate, and schedules measureSpeed again two seconds later. Every subscription goes into one
 * CompositeSubscription, which is cleared on dismiss and when the view is destroyed, ending the
 * loop.
 */
package com.youzan.meiye.core.widget.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.os.Build

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.app.AppDelegate
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.commonapi.network.api.NetworkApi
import com.youzan.meiye.core.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer

import kotlinx.android.synthetic.main.dialog_app_info_layout.*

import rx.Observable
import rx.subscriptions.CompositeSubscription

import java.util.concurrent.TimeUnit

class AppInfoDialog : BaseDialogFragment() {

    override fun getLayoutResId(): Int = R.layout.dialog_app_info_layout

    override fun isHeightWrapContent(): Boolean = true

    override fun getWidthRatio(): Float = 0.45f

    private val subscriptions = CompositeSubscription()

    /**
     * The static part is kept apart so each speed update replaces the previous rate instead of
     * adding to it.
     */
    private var infoText = ""

    override fun initView() {
        copy_btn.onYzClickWithTrigger {
            copyInfoToClipboard()
        }
        cancel_btn.onYzClickWithTrigger {
            closeDialog()
        }
        infoText = buildString {
            append(buildAccountInfo())
            append(buildDeviceInfo())
            append(buildNetworkInfo())
        }
        info_text.text = infoText
        measureSpeed()
    }

    private fun buildAccountInfo(): String {
        val kdtId = MeiyeAccount.get().store.getKdtId()
        val deptId = MeiyeAccount.get().store.getDeptId()
        val yzUid = MeiyeAccount.get().store.getYzUid()
        val appVersion = AppHolder.getInstance().versionName
        return " kdtId: $kdtId " + "\n deptId: $deptId  " + "\n yzUid: $yzUid" + " \n app_version: $appVersion \n"
    }

    private fun buildDeviceInfo(): String {
        val device = Build.BRAND + " " + Build.MODEL
        val os = "OS " + Build.VERSION.RELEASE + "   SDK_INT " + Build.VERSION.SDK_INT
        val zqUUid = AppDelegate.getInstance().platformName
        return " device: $device" + " \n deviceId: $zqUUid" + " \n deviceType: " + AppDelegate.getInstance().deviceType + " \n system: $os \n"
    }

    private fun buildNetworkInfo(): String {
        // With no attached context, or no available active network, the line reads disable.
        return context?.let {
            val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo?.isAvailable == true) {
                " net: ${networkInfo.typeName}  "
            } else {
                " net: disable  "
            }
        } ?: " net: disable  "
    }

    private fun copyInfoToClipboard() {
        context?.let {
            val clipboardManager = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies what is displayed, so any rate shown at that moment is included.
            val clipData = ClipData.newPlainText("应用信息", info_text.text.toString())
            clipboardManager.setPrimaryClip(clipData)
            ToastUtil.show("复制成功")
        } ?: ToastUtil.show("请手动选择复制")
    }

    private fun measureSpeed() {
        val trafficBytes = getTrafficBytes()
        val lastTime = System.currentTimeMillis()
        // Both success and error call updateSpeed, so a failed request still gives a reading and
        // keeps the loop going.
        val subscription = NetworkApi.speedTest().subscribe({
            updateSpeed(lastTime, trafficBytes)
        }, {
            updateSpeed(lastTime, trafficBytes)
        })
        subscriptions.add(subscription)
    }

    private fun updateSpeed(lastTime: Long, lastTraffic: Long) {
        val interval = System.currentTimeMillis() - lastTime
        val trafficDelta = getTrafficBytes() - lastTraffic
        // A zero interval skips the text update to avoid dividing by zero, but the next
        // measurement is still scheduled.
        if (interval > 0) {
            // Integer division of bytes by milliseconds, then halved; e.g. 400000 bytes over 1000
            // ms gives 400 / 2 = 200.
            val speedKb = trafficDelta / interval / 2
            // Multiplying by 100 before the cents conversion gives the number back in the format
            // that method produces.
            val speedKbStr = AmountUtil.centsToYuanLong(speedKb * 100)
            info_text.text = "$infoText$speedKbStr KB/s"
        }
        // measure again after two seconds
        val subscription = Observable.timer(2, TimeUnit.SECONDS)
                .compose(SchedulerTransformer())
                .subscribe {
                    measureSpeed()
                }
        subscriptions.add(subscription)
    }

    private fun getTrafficBytes(): Long {
        // Device-wide sent plus received bytes, so traffic from other apps is counted as well.
        return TrafficStats.getTotalTxBytes() + TrafficStats.getTotalRxBytes()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // clear unsubscribes pending work but leaves the composite usable for later additions.
        subscriptions.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }
}
