package com.youzan.mobile.push

import android.content.Context
import com.youzan.mobile.push.connection.PushConnection

interface ConnectionAdapter {
    fun createConnection(context: Context): PushConnection

    /**
     * Receives the primary connection so the backup can be chosen with it in mind.
     */
    fun createBackupConnection(context: Context, current: PushConnection): PushConnection

    /**
     * Seconds to wait
     */
    fun getRetryDelay(context: Context): Long

    /**
     * Seconds to wait for the connection
     */
    fun getTimeout(context: Context, current: PushConnection): Long

    /**
     * Seconds to wait for the back-up connection
     */
    fun getBackupTimeout(context: Context, current: PushConnection): Long

    /**
     * if we should reconnect when error occurs or connection closed
     */
    fun shouldReconnect(context: Context, current: PushConnection): Boolean
}
