/*
 * Registers the device for push messages. It opens the connection a ConnectionAdapter creates,
 * switches to a backup connection on error or timeout, and repeats the whole sequence after a
 * delay when both fail. registerOnce blocks a second start, records the registration key and
 * uploads the PushLogger log on success or failure. currentConnection tracks the connection in use
 * so resolveHuaweiActivity can act on it. setMessageProcessor keeps the processor wrapped in a
 * MessageProcessorDelegate.
 */
package com.youzan.mobile.push

import android.app.Activity
import android.app.Application
import android.util.Log
import com.youzan.mobile.push.network.NetworkStatusChecker
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.exception.PushInitException
import com.youzan.mobile.push.remote.PushRemoteService
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object PushManager {
    fun setMessageProcessor(messageProcessor: MessageProcessor) {
        // Each call replaces the delegate. The getter is public, but only this method sets it.
        messageProcessorDelegate = MessageProcessorDelegate(messageProcessor)
    }

    var messageProcessorDelegate: MessageProcessorDelegate? = null
        private set
    /**
     * Counts retries made while the network was available. It is only ever increased, so it adds
     * up across every registerInternal round in the process.
     */
    private var retryCount = 0
    private var maxRetryCount = 5
    private var initializing = false
    private var currentConnection: PushConnection? = null
    /**
     * The last registration key; it stays null until the first success.
     */
    private var uniqueId: String? = null

    fun register(application: Application, adapter: ConnectionAdapter): Observable<PushRegistration> {
        return registerOnce(application, adapter)
    }

    fun registerOnce(application: Application, adapter: ConnectionAdapter): Observable<PushRegistration> {

        // Nothing resets this flag, so a second call returns an error instead of opening another
        // connection.
        if (initializing) {
            return Observable.error(Throwable("INITING, CHECK UR LIFECYCLE!"))
        }
        initializing = true
        // Clears the log first, so the dump and upload cover only this registration.
        PushLogger.reset()
        // Nothing connects until the returned Observable is subscribed.
        return registerInternal(application, adapter)
            .doOnNext { pushRegistration: PushRegistration? ->
                uniqueId = pushRegistration!!.getKey()
                // The status log is sent with the key of the registration that just succeeded; on
                // error the last known key is used, or an empty string if none was obtained.
                PushRemoteService.updatelog(application.applicationContext, uniqueId ?: "")
            }.doOnError { e: Throwable? ->
                e!!.printStackTrace()
                // On error, the accumulated log is printed to logcat under the ZanPush tag and
                // then uploaded.
                PushLogger.log("error: " + e.message)
                Log.i("ZanPush", "Zanpush init error, log is \n" + PushLogger.dump())
                PushRemoteService.updatelog(application.applicationContext, uniqueId ?: "")
            }
    }

    private fun registerInternal(application: Application, connectionAdapter: ConnectionAdapter): Observable<PushRegistration> {
        val context = application.applicationContext
        // The backup connection and both timeouts are asked of the adapter again on every retry
        // round, because registerInternal calls itself.
        val firstConnection = connectionAdapter.createConnection(context)
        val backupConnection = connectionAdapter.createBackupConnection(context, firstConnection)
        val mainTimeout = connectionAdapter.getTimeout(context, firstConnection)
        val backupTimeout = connectionAdapter.getBackupTimeout(context, backupConnection)
        currentConnection = firstConnection
        // The primary connection gets mainTimeout seconds; a 0 setting becomes Long.MAX_VALUE,
        // which in practice never expires.
        return firstConnection.open(application, connectionAdapter.shouldReconnect(context, firstConnection))
            .timeout(if (mainTimeout == 0L) Long.MAX_VALUE else mainTimeout, TimeUnit.SECONDS)
            .onErrorResumeNext(Observable.fromCallable {
                PushLogger.log("connection: $firstConnection error occurs or timeout, switch to $backupConnection")
                // The failed primary is closed before the backup opens. The callable's Unit result
                // only serves to trigger the flatMap.
                firstConnection.close(context)
                currentConnection = backupConnection
            }.flatMap {
                // The outer timeout below counts from subscription, so the two connections
                // together get mainTimeout + backupTimeout seconds. With 10 and 20, a primary that
                // times out at 10 s leaves the backup 20 s. A backupTimeout of 0 removes the
                // limit.
                backupConnection.open(application, connectionAdapter.shouldReconnect(context, backupConnection))
            }).timeout(if (backupTimeout == 0L) Long.MAX_VALUE else mainTimeout + backupTimeout, TimeUnit.SECONDS)
            .onErrorResumeNext(Observable.fromCallable {
                // Reached when the backup fails or the overall time runs out. The backup is
                // closed, and the network state then decides between giving up and retrying.
                PushLogger.log("backupconnection :$backupConnection timeout")
                backupConnection.close(context)
                currentConnection = backupConnection
            }.flatMap { NetworkStatusChecker.isNetworkAvailable(application.applicationContext) }
                .doOnNext { networkAvailable: Boolean? -> PushLogger.log("network available: $networkAvailable") }.flatMap { networkAvailable: Boolean ->
                    if (networkAvailable && retryCount > maxRetryCount) {
                        return@flatMap Observable.error<PushRegistration>(PushInitException())
                    } else {
                        // Waits getRetryDelay seconds, then starts a fresh round from the primary
                        // connection.
                        return@flatMap Observable.timer(connectionAdapter.getRetryDelay(context), TimeUnit.SECONDS)
                            .doOnSubscribe {
                                // The count is increased on subscribe, so the sixth failure with
                                // network available still retries and only the seventh ends with
                                // PushInitException.
                                if (networkAvailable) retryCount++
                                PushLogger.log("zanpush init error, retry")
                            }
                            .flatMap { registerInternal(application, connectionAdapter) }
                    }
                })
    }

    fun resolveHuaweiActivity(activity: Activity) {
        // The resolution activity is forwarded only when the active connection is the Huawei one.
        if (currentConnection is HuaweiPushConnection) {
            HuaweiPushConnection.connectResolveActivity(activity)
        }
    }
}
