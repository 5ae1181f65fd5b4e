/*
 * Lifecycle Observer that shows each emitted string, null included, as a toast through
 * Toaster.showText.
 */
package com.youzan.meiye.kaidan.ui.master

import android.arch.lifecycle.Observer
import com.youzan.meiye.ui.toast.Toaster

object KeywordObserver : Observer<String> {
    fun showMessage(msg: String?) {
        Toaster.showText(msg)
    }

    override fun onChanged(msg: String?) {
        showMessage(msg)
    }
}
