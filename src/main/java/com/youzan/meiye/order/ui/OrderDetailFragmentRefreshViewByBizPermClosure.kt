/*
 * A string-taking function object that forwards its argument to an empty handler.
 */
package com.youzan.meiye.order.ui

internal object OrderDetailFragmentRefreshViewByBizPermClosure : (String) -> Unit {
    override fun invoke(p1: String) {
        onValue(p1)
    }

    fun onValue(value: String) {

    }
}
