/*
 * Shows a bottom dialog that lets the user search by phone or by order number, and reports the
 * choice to an optional listener. The init block inflates the layout and wires both options to
 * this class's onClick. It also sets a 150 ms slide of 25 dp, margins of 24 and a light dim.
 * onClick passes the localized name and a numeric type code, 3 for phone and 2 for order number,
 * and then closes the dialog.
 */
package com.youzan.meiye.order.ui

import android.app.Activity
import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.order.R
import com.youzan.meiye.ui.base.BaseDialog

class OrderSearchDialog(private val mActivity: Activity, private val listener: OnTypeSelectedListener?) :
    BaseDialog(mActivity, 0, 0), View.OnClickListener {

    init {
        // Auto dismiss is off, and touches outside do not cancel, so the dialog closes only
        // through dismissDialog in onClick, after the listener has been told.
        setAutoDismiss(false)
        val view = View.inflate(mActivity, R.layout.order_search_dialog, null)
        view.findViewById<View>(R.id.tv_type_phone).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_type_order_no).setOnClickListener(this)

        setView(view).setGravity(BaseDialog.POSITION_BOTTOM)
            .setShowAnimation(BaseDialog.ANIMATE_Y, 150, DensityUtil.dp2px(mActivity, 25.0), 0.0f)
            .setDismissAnimation(BaseDialog.ANIMATE_Y, 150, 0.0f, DensityUtil.dp2px(mActivity, 25.0))
            .setOutsideCancelable(false).setMargins(24, 24)
            .setBackgroundColor(mActivity.resources.getColor(R.color.white)).setDimAmount(0.1f)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (v.id == R.id.tv_type_phone) {
            listener?.onTypeSelected(mActivity.getString(R.string.order_type_phone), 3)
        } else if (v.id == R.id.tv_type_order_no) {
            listener?.onTypeSelected(mActivity.getString(R.string.order_type_order_no), 2)
        }
        dismissDialog()
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    interface OnTypeSelectedListener {
        fun onTypeSelected(name: String, type: Int)
    }
}
