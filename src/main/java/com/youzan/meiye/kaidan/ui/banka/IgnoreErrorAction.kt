/*
 * An RxJava error action that discards every throwable, with one shared instance for use as an
 * onError callback.
 */
package com.youzan.meiye.kaidan.ui.banka

import rx.functions.Action1

internal class IgnoreErrorAction<T> : Action1<Throwable> {

    override fun call(t: Throwable?) {
        onError(t)
    }

    fun onError(throwable: Throwable?) {
        // ignore
    }

    companion object {

        @JvmField
        val instance: IgnoreErrorAction<Any> = IgnoreErrorAction()
    }
}
