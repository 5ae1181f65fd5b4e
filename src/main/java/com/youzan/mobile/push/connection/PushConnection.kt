/*
 * Defines the common lifecycle for every push provider. `open()` yields a PushRegistration stream,
 * `pausePush`/`resumePush`/`close` control delivery, and `passway` names the provider.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.support.annotation.Keep
import com.youzan.mobile.push.PushRegistration
import io.reactivex.Observable

@Keep
abstract class PushConnection {

    /**
     * Set by subclasses in `open()` and copied into each PushRegistration they emit.
     */
    var initByNotification: Boolean = false

    abstract fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration>

    /**
     * Declared so that Java callers handle the package lookup failure that implementations reading
     * manifest meta-data can raise.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun close(context: Context)

    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun pausePush(context: Context)

    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun resumePush(context: Context)

    abstract val passway: String

    /**
     * Gives the concrete object's simple name, for example "GetuiPushConnection".
     */
    override fun toString(): String = this::class.java.simpleName
}
