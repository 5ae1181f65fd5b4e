/*
 * Shows short messages in a single reused PopToast placed beside an anchor view. The toast is held
 * only through a SoftReference and is rebuilt from the application context once it has been
 * cleared.
 */
package com.youzan.meiye.core.helper

import android.view.View
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.core.widget.PopToast
import java.lang.ref.SoftReference

object TipHelper {
    val successStatus = 0

    private var tipViewRef: SoftReference<PopToast>? = null

    /**
     * Unlike successStatus, these status codes have private setters, so only this object can
     * change them.
     */
    var warningStatus = 1
        private set
    var errorStatus = 2
        private set
    var defaultStatus = 3
        private set

    fun show(message: String, attachedView: View, position: Int) {
        var tipView: PopToast? = tipViewRef?.get()
        if (tipView == null) {
            tipView = PopToast(AppHolder.getInstance().context)
            tipViewRef = SoftReference(tipView)
        }
        tipView.showAt(message, attachedView, position)
    }

    /** Where PopToast stands beside its anchor. */
    object Position {
        const val left = 0
        const val top = 1
        const val right = 2
        const val bottom = 3
    }

}
