package com.youzan.meiye.member.ui.skin

import android.content.DialogInterface

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Button listener of the device status message dialog; it only records the click for analytics.
 */
object DeviceStatusDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        SensorsDataAutoTrackHelper.trackDialog(di, i)
    }
}
