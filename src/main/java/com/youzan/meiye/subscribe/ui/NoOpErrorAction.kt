/*
 * An Rx error callback that ignores every throwable it receives.
 */
package com.youzan.meiye.subscribe.ui

import rx.functions.Action1

internal object NoOpErrorAction : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // 忽略错误
    }
}
