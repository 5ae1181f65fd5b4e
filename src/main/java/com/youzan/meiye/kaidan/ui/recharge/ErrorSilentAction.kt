/*
 * Rx error callback that ignores every error it receives.
 */
package com.youzan.meiye.kaidan.ui.recharge

import rx.functions.Action1

internal object ErrorSilentAction : Action1<Throwable> {
    override fun call(error: Throwable?) {
        //empty
    }
}
