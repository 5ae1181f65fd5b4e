/*
 * Reports each click on a dialog button to SensorsDataAutoTrackHelper.trackDialog with the dialog
 * and button index, and takes no other action.
 */
package com.youzan.meiye.member.ui.skin

import android.content.DialogInterface

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

object TrackingDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

}
