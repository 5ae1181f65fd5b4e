/*
 * A single shared instance, so handing it out as a callback allocates nothing.
 */
package com.youzan.meiye.main.ui.desk

/**
 * Callback that ignores the string it receives.
 */
internal object MainCommonFuncFragmentRefreshViewByBizPermClosure : (String) -> Unit {
    override fun invoke(it: String) {
        // Intentionally does nothing.
    }

}
