/*
 * Binds the device types offered in the add-device list. The description and action label depend
 * on whether the entity is a Bluetooth device. For network devices, the label also depends on the
 * scanEnabled flag.
 */
package com.youzan.meiye.device.adapter

import android.widget.ImageView
import android.widget.TextView

import com.youzan.meiye.device.R
import com.youzan.meiye.device.entity.DeviceEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class DeviceAddAdapter : TitanAdapter<DeviceEntity>(R.layout.item_device_add, ArrayList()) {
    private var scanEnabled: Boolean = false

    /**
     * Only rows bound after this call use the new value. Rows already on screen keep their label
     * until they are rebound.
     */
    fun setScanEnabled(scanEnabled: Boolean) {
        this.scanEnabled = scanEnabled
    }

    override fun bindView(holder: ViewHolder?, position: Int, entity: DeviceEntity?) {
        entity ?: return
        holder ?: return

        val deviceName = holder.getView<TextView>(R.id.device_name_tv)
        val descTv = holder.getView<TextView>(R.id.device_desc_tv)
        val iconIv = holder.getView<ImageView>(R.id.device_icon_iv)
        val actionBtn = holder.getView<TextView>(R.id.device_do_action_btn)

        deviceName.text = entity.deviceName
        descTv.setText(if (entity.isBtDevice) R.string.printer_model_desc_bt else R.string.printer_model_desc_net)
        // For example, a Bluetooth entity shows the device-list label whatever scanEnabled is, and
        // a network entity shows the scan-code label when scanEnabled is true or the manual-input
        // label when it is false.
        actionBtn.setText(if (entity.isBtDevice) {
            R.string.printer_add_show_bt_list
        } else {
            if (scanEnabled) R.string.printer_add_scan_code else R.string.printer_add_by_input
        })
        iconIv.setImageResource(entity.iconResId)
    }
}
