/*
 * An RxJava error callback that swallows any Throwable, null included, so a failed subscription
 * has no visible effect.
 */
package com.youzan.meiye.kaidan.ui.combination

import rx.functions.Action1

internal object CardOrderFragmentErrorIgnorer : Action1<Throwable?> {
    fun ignoreError(e: Throwable?) {
        // Do Nothing!
    }

    override fun call(throwable: Throwable?) {
        CardOrderFragmentErrorIgnorer.ignoreError(throwable)
    }
}
