/*
 * Dialog button listener that does nothing when clicked.
 */
package com.youzan.meiye.kaidan.ui.recharge

import android.content.DialogInterface

internal object EmptyClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //empty
    }
}
