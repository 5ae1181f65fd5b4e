/*
 * Binds discovered Bluetooth devices into list rows. A bonded device shows a labelled name and a
 * connect action. Any other device shows its plain name and a bond action. Every button click is
 * forwarded to the single listener set through setListener, and the click is also tracked.
 */
package com.youzan.meiye.device.adapter

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.device.R
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class BluetoothDeviceAdapter : TitanAdapter<BluetoothDevice>(R.layout.item_device_add_bt_device, ArrayList()) {
    private var listener: OnDeviceClickListener? = null

    override fun bindView(holder: ViewHolder?, position: Int, device: BluetoothDevice?) {
        // Recycled or empty rows are skipped and keep whatever they last showed.
        if (holder == null || device == null) {
            return
        }

        val context = holder.convertView.context
        val actionBtn = holder.getView<Button>(R.id.device_do_action_btn)
        val nameTv = holder.getView<TextView>(R.id.device_name_tv)
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            // The display name is passed as a format argument to the bonded label.
            nameTv.text = context.getString(R.string.device_printer_bt_bonded, getDisplayName(device))
            actionBtn.setText(R.string.printer_do_connect)
        } else {
            nameTv.text = getDisplayName(device)
            actionBtn.setText(R.string.printer_do_bond)
        }
        // The listener is read when the click happens, so a listener set after binding still
        // receives clicks.
        actionBtn.setOnClickListener {
            listener?.onClick(device)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    /**
     * Falls back to the hardware address when the name is null or empty, because TextUtils.isEmpty
     * is true for both.
     */
    private fun getDisplayName(model: BluetoothDevice): String {
        return if (TextUtils.isEmpty(model.name))
            model.address
        else
            model.name
    }

    fun setListener(listener: OnDeviceClickListener?) {
        this.listener = listener
    }

    interface OnDeviceClickListener {
        fun onClick(device: BluetoothDevice)
    }
}
