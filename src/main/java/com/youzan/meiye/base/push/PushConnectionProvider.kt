/*
 * Picks the push channel for the device: a vendor channel matched to the phone maker, or Getui
 * when none matches. It also picks a backup channel when the first one is replaced. Fixed timeout
 * and retry values are returned for every connection, and reconnection is turned off.
 */
package com.youzan.meiye.base.push

import android.content.Context
import com.youzan.mobile.push.ConnectionAdapter
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.MeizuPushConnection
import com.youzan.mobile.push.connection.OppoPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.connection.VivoPushConnection
import com.youzan.mobile.push.connection.XiaomiPushConnection
import com.youzan.mobile.push.util.BuildUtil

/**
 * 推送连接配置类
 *
 */
class PushConnectionProvider : ConnectionAdapter {

    override fun createConnection(context: Context): PushConnection {
        // Checks run in order and the first match wins; only the Meizu, Vivo and Oppo checks need
        // the context.
        return when {
            BuildUtil.isXiaomi() -> XiaomiPushConnection
            BuildUtil.isHuawei() -> HuaweiPushConnection
            BuildUtil.isMeizu(context) -> MeizuPushConnection
            BuildUtil.isVivo(context) -> VivoPushConnection
            BuildUtil.isOppo(context) -> OppoPushConnection
            else -> GetuiPushConnection
        }
    }

    override fun createBackupConnection(context: Context, firstConnection: PushConnection): PushConnection {
        // Every vendor channel falls back to Getui; any other first channel, including Getui
        // itself, falls back to Xiaomi.
        return when (firstConnection) {
            is XiaomiPushConnection -> GetuiPushConnection
            is HuaweiPushConnection -> GetuiPushConnection
            is MeizuPushConnection -> GetuiPushConnection
            is VivoPushConnection -> GetuiPushConnection
            is OppoPushConnection -> GetuiPushConnection
            else -> XiaomiPushConnection
        }
    }

    override fun getTimeout(context: Context, connection: PushConnection): Long {
        return 30L
    }

    override fun getBackupTimeout(context: Context, connection: PushConnection): Long {
        // The backup connection gets twice the first connection's timeout.
        return 60L
    }

    override fun getRetryDelay(context: Context): Long {
        return (60).toLong()
    }

    override fun shouldReconnect(context: Context, connection: PushConnection): Boolean {
        // Returns false for every connection, whatever its type.
        return false
    }

}
