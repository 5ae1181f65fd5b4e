/*
 * RxJava error callback that discards every non-null Throwable it receives.
 */
package com.youzan.meiye.kaidan.ui.detail

import rx.functions.Action1

internal object OperateOrderErrorIgnorer : Action1<Throwable> {
    fun ignoreError(e: Throwable) {
        // Do Nothing!
    }

    override fun call(throwable: Throwable) {
        OperateOrderErrorIgnorer.ignoreError(throwable)
    }
}
