package com.youzan.mobile.push.network

import android.content.Context
import android.net.ConnectivityManager
import io.reactivex.Observable

object NetworkStatusChecker {

    /** Emits whether the device has a connected network right now. */
    fun isNetworkAvailable(context: Context): Observable<Boolean> = Observable.fromCallable {
        // This is evaluated on each subscription, on the subscribing thread. No connectivity
        // service reads as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        manager?.activeNetworkInfo?.isConnected == true
    }
}
