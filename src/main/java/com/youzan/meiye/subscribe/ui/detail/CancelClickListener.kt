/*
 * Dialog button handler that asks the detail fragment's view model to cancel the shown reservation
 * for the current store's department, then reports the click to Sensors analytics.
 */
package com.youzan.meiye.subscribe.ui.detail

import android.content.DialogInterface

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity

internal class CancelClickListener constructor(private val entity: SubscribeEntity,
        private val fragment: SubscribeDetailNewFragment) : DialogInterface.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.detailViewModel
                .cancelSubscribe(entity.orderNo, MeiyeAccount.get().store.getDeptId())
        // which is never checked, so every button wired to this listener cancels.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
