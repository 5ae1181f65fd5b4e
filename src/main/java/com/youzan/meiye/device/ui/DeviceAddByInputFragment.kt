/*
 * Lets the user add a network printer by typing its serial and key. The entity passed under
 * "EXTRA_DATA" picks which printer class is built, the typed fields fill it in, and the printer is
 * handed to DeviceManager. initViews must run first, because addDevice reads the entity it stores.
 * On the title bar, back returns to DeviceAddFragment and the right action starts addDevice, which
 * ends by posting "UPDATE_DEVICE_LIST" on RxBus and switching to DeviceManageFragment.
 */
package com.youzan.meiye.device.ui

import android.content.Intent
import android.text.TextUtils
import com.youzan.cashier.support.DeviceInfo
import com.youzan.cashier.support.DeviceManager
import com.youzan.cashier.support.core.IPrinter
import com.youzan.cashier.support.oem.tsf.PrinterFactory
import com.youzan.cashier.support.oem.ym.YMYPrinter
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.device.R
import com.youzan.meiye.device.entity.DeviceEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_device_add_by_input.*

class DeviceAddByInputFragment : BaseSplitFragment() {

    // Set once in initViews from the arguments. Its deviceType decides which printer addDevice
    // builds, and when it is null no printer is built.
    private var deviceEntity: DeviceEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_add_by_input
    }

    override fun initViews() {
        // DeviceAddFragment.onClick and the scan screen's manual link both supply this key.
        deviceEntity = requireArguments().getParcelable<DeviceEntity>("EXTRA_DATA")

        // Without an entity there is nothing to build, so the host is sent back to the type list.
        if (deviceEntity == null) {
            ToastUtil.show(R.string.params_error)
            getSplitHost().switchTo(DeviceAddFragment::class.java, null)
        }

        top_title_layout.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                AnalyticsFacade.getInstance().trackViewClick(top_title_layout, "p_printer_add_give_up")
                getSplitHost().switchTo(DeviceAddFragment::class.java, null)
            }
        })
        top_title_layout.setTitleRightListener(object :CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                addDevice()
            }
        })
    }

    // Validates the fields, builds the printer for the entity's type, wraps it in DeviceInfo and
    // registers it. For example, type 50 with serial "A1", key "K9" and an empty name field gives
    // YMYPrinter("A1", "K9", null), and the DeviceInfo keeps its own default name.
    private fun addDevice() {
        // On failure, validateInput has already shown a toast and focused the field.
        if (!validateInput()) return

        var printer: IPrinter? = null

        // Device type 10 is the TSF network printer, 50 the YMY network printer
        if (deviceEntity != null && deviceEntity!!.deviceType == 10) {
            printer = PrinterFactory.create(
                    device_sn_item.getText(),
                    device_key_item.getText())
        } else if (deviceEntity != null && deviceEntity!!.deviceType == 50) {
            // An empty name field becomes null rather than an empty string.
            val name = if (TextUtils.isEmpty(device_name_item.getText())) null else device_name_item.getText()
            printer = YMYPrinter(device_sn_item.getText(),
                    device_key_item.getText(),
                    name)
        }

        // Reached for a missing entity or for any type other than 10 or 50.
        if (printer == null) {
            ToastUtil.show(R.string.device_error_not_support_device)
            return
        }

        val deviceManager = DeviceManager.getInstance()
        val deviceInfo = DeviceInfo(printer)

        // Only a non-empty name replaces the DeviceInfo's name.
        if (!TextUtils.isEmpty(device_name_item.getText())) {
            deviceInfo.setName(device_name_item.getText())
        }

        val addResult = deviceManager.addDeviceInfo(deviceInfo)

        // A null result from addDeviceInfo shows the device_error_added toast, and the steps below
        // still run after it.
        if (addResult == null) {
            ToastUtil.show(R.string.device_error_added)
        }

        AnalyticsFacade.getInstance().trackViewClick(view, "p_printer_add_success", "type", "manual")
        // Subscribers on RxBus receive an intent with this action.
        RxBus.getInstance().post(Intent("UPDATE_DEVICE_LIST"))

        getSplitHost()?.switchTo(DeviceManageFragment::class.java, null)
    }

    // Checks the serial before the key, so only the first empty field gets the toast and the
    // focus. The optional name is not checked.
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(device_sn_item.getText())) {
            ToastUtil.show(R.string.printer_add_error_sn_null)
            device_sn_item.requestFocus()
            return false
        }

        if (TextUtils.isEmpty(device_key_item.getText())) {
            ToastUtil.show(R.string.printer_add_error_key_null)
            device_key_item.requestFocus()
            return false
        }

        return true
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
