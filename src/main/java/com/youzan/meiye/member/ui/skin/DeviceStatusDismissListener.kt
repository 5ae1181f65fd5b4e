/*
 * Reports each click on a dialog button to SensorsDataAutoTrackHelper.trackDialog with the dialog
 * and button index, and does nothing else.
 */
package com.youzan.meiye.member.ui.skin

import android.content.DialogInterface

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

object DeviceStatusDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
