/*
 * Rx error handler that ignores every throwable passed to it.
 */
package com.youzan.meiye.kaidan.car

import rx.functions.Action1

object CombinationCarFragmentErrorAction : Action1<Throwable> {
    override fun call(err: Throwable) {
    }
}
