/*
 * Binds printer rows that have a connect/disconnect button and a test-print button. The connection
 * state lives in info.isConnected. Click handlers change that flag and restyle both buttons
 * through updateButtonState, and a rebind restores the buttons from the flag. Disconnecting goes
 * through a confirm dialog. Connecting runs asynchronously through Rx for IConnection devices and
 * happens at once for any other device. The test button prints only while the flag is true.
 */
package com.youzan.meiye.device.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.cashier.support.DeviceInfo
import com.youzan.cashier.support.core.IConnection
import com.youzan.meiye.core.print.PrintHelper
import com.youzan.meiye.device.R
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class DeviceAdapter: TitanAdapter<DeviceInfo>(R.layout.item_device, ArrayList()) {
    override fun bindView(holder: ViewHolder?, position: Int, info: DeviceInfo?) {
        if (holder == null || info == null) {
            return
        }
        val context = holder.convertView.context
        val actionBtn = holder.getView<Button>(R.id.device_do_action_btn)
        val testBtn = holder.getView<Button>(R.id.device_pint_test_btn)
        val nameTv = holder.getView<TextView>(R.id.device_name_tv)

        nameTv.text = info.name
        // Views are recycled, so the button state must be set from the stored flag on every bind.
        updateButtonState(info.isConnected, testBtn, actionBtn)
        testBtn.setOnClickListener(TestClickListener(info, context))

        actionBtn.setOnClickListener {
            // The branch is chosen from the flag at click time, not at bind time, so it follows
            // any earlier connect or disconnect.
            if (info.isConnected) {
                AnalyticsFacade.getInstance().trackViewClick(it, "p_printer_disconnect_click")
                // The positive button disconnects, and the negative button uses the shared
                // DismissClickListener to close the dialog only.
                DialogUtil.showConfirmDialog(context, context.getString(R.string.tip),
                        context.getString(R.string.printer_tips_disconnect),
                        context.getString(R.string.positive),
                        context.getString(R.string.negative),
                        DialogInterface.OnClickListener { dialog, which ->
                            if (info.device is IConnection) {
                                (info.device as IConnection).disconnect()
                            }
                            // The flag is cleared whether or not the device is an IConnection, and
                            // the result of disconnect is not awaited.
                            info.isConnected = false
                            updateButtonState(false, testBtn, actionBtn)
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        },
                        DismissClickListener, true)
            } else {
                if (info.device is IConnection) {
                    (info.device as IConnection).connect().subscribe(rx.functions.Action1<Any?> {
                        // Runs for each value connect emits. The buttons switch first and the flag
                        // is set afterwards.
                        updateButtonState(true, testBtn, actionBtn)
                        info.isConnected = true
                    }, rx.functions.Action1<Throwable> { throwable ->
                        PrintHelper.handleError(throwable)
                        // On error the flag stays false, because this branch runs only when it
                        // already was false.
                        updateButtonState(false, testBtn, actionBtn)
                    })
                } else {
                    // A device that is not an IConnection is marked connected without any
                    // connection call.
                    info.isConnected = true
                    updateButtonState(true, testBtn, actionBtn)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * When connected, the test button is visible, the action reads disconnect and has a black
     * background. Otherwise the test button is gone and the action reads connect on a blue
     * background.
     */
    private fun updateButtonState(connected: Boolean, testBtn: Button, actionBtn: Button) {
        testBtn.visibility = if (connected) View.VISIBLE else View.GONE
        actionBtn.setText(if (connected) R.string.printer_do_disconnect else R.string.printer_do_connect)
        actionBtn.setBackgroundResource(if (connected) R.drawable.selector_black_btn_bg else R.drawable.selector_blue_btn_bg)
    }

    internal class TestClickListener(private val info: DeviceInfo, private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
            AnalyticsFacade.getInstance().trackViewClick(v, "p_printer_test_click")
            // The flag is checked again because the button can still be tapped before a rebind
            // hides it. If the device is not connected, only the tracking runs.
            if (info.isConnected) {
                PrintHelper.printTestPage(context, info, PrintTestCallback())
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Reports the test-print outcome only as a toast.
         */
        internal class PrintTestCallback : PrintHelper.Callback {
            override fun onSuccess() {
                ToastUtil.showToast(R.string.printer_tips_print_success)
            }

            override fun onFailure() {
                ToastUtil.showToast(R.string.printer_tips_print_failed)
            }
        }
    }

    /**
     * A single object shared by every row's dialog; it closes the dialog without changing any
     * state.
     */
    internal object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
    }
}
