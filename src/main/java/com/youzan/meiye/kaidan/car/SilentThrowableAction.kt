/*
 * An RxJava error callback that accepts a throwable and discards it.
 */
package com.youzan.meiye.kaidan.car

import rx.functions.Action1

internal object SilentThrowableAction : Action1<Throwable> {
    override fun call(e: Throwable?) {
        ignoreError(e)
    }

    fun ignoreError(e: Throwable?) {

    }
}
