/*
 * Discards every Throwable, null included, handed to it as an RxJava error callback, so the
 * stream's failure is dropped without effect.
 */
package com.youzan.meiye.kaidan.ui.combination

import rx.functions.Action1

internal object CardOrderFragmentErrorIgnorerTwo : Action1<Throwable?> {
    fun ignoreError(e: Throwable?) {
        // Do Nothing!
    }

    override fun call(throwable: Throwable?) {
        CardOrderFragmentErrorIgnorerTwo.ignoreError(throwable)
    }
}
