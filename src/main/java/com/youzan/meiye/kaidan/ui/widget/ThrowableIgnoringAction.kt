/*
 * Rx error callback that discards every throwable passed to it.
 */
package com.youzan.meiye.kaidan.ui.widget

import rx.functions.Action1

internal object ThrowableIgnoringAction : Action1<Throwable> {
    override fun call(throwable: Throwable?) {

    }

}
