package com.youzan.meiye.member.ui.skin

import rx.functions.Action1

/**
 * Error handler for RxBus subscriptions so a stream error does not become an unhandled error.
 */
object ErrorIgnorer : Action1<Throwable> {
    override fun call(e: Throwable?) {
        ignoreError(e)
    }


    fun ignoreError(e: Throwable?) {
        // Errors of the event stream are deliberately ignored
    }
}
