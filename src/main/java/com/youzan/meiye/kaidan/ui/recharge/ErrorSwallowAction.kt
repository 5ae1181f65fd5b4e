/*
 * Rx error callback that discards the error without any handling.
 */
package com.youzan.meiye.kaidan.ui.recharge

import rx.functions.Action1

internal object ErrorSwallowAction : Action1<Throwable> {
    override fun call(error: Throwable?) {
        //empty

    }
}
