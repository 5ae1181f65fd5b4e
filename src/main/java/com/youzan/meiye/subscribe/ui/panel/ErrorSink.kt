/*
 * Accepts any Throwable and discards it, so errors sent here are silently ignored.
 */
package com.youzan.meiye.subscribe.ui.panel

import rx.functions.Action1

/**
 * 异常处理，空Lambda
 */
internal object ErrorSink : Action1<Throwable> {
    override fun call(e: Throwable?) {}
}
