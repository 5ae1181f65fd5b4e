/*
 * Adds a network printer from a scanned code, using the finder and camera preview views that it
 * hands to BaseCaptureFragment. The device entity comes from the parent fragment's arguments. All
 * navigation goes through the parent's SplitHost, so this fragment only navigates when it is
 * nested in a BaseSplitFragment. onCodeScanned decodes the code by device type: JSON for type 10,
 * a dash-separated pair for type 50. On success it registers the printer, posts
 * "UPDATE_DEVICE_LIST" and switches to DeviceManageFragment.
 */
package com.youzan.meiye.device.ui

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.youzan.cashier.support.DeviceManager
import com.youzan.cashier.support.core.AbsPrinter
import com.youzan.cashier.support.oem.tsf.PrinterFactory
import com.youzan.cashier.support.oem.ym.YMYPrinter
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.fragment.BaseCaptureFragment
import com.youzan.meiye.core.http.entity.TSFPrinterEntity
import com.youzan.meiye.device.R
import com.youzan.meiye.device.entity.DeviceEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.scan.AbsFinderView
import com.youzan.scan.CameraPreview
import com.youzan.splitfragment.SplitHost
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_device_add_by_scan.*

class DeviceAddByScanFragment : BaseCaptureFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_device_add_by_scan
    }

    // Both views come from this fragment's layout and are handed to BaseCaptureFragment.
    override val finderView: AbsFinderView
        get() = finder_view

    override val preview: CameraPreview
        get() = preview_view

    override fun initViews() {}

    override fun initData() {
        qr_scan_input_data_to_connect.setOnClickListener {
            AnalyticsFacade.getInstance().trackViewClick(view, "p_printer_add_click", "type", "manual")

            val splitHost = observeViewModel()
            // The parent's arguments are passed on, so the input screen reads the same
            // "EXTRA_DATA" entity.
            splitHost?.switchTo(DeviceAddByInputFragment::class.java, parentFragment?.arguments)
        }

        top_title_layout.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                AnalyticsFacade.getInstance().trackViewClick(top_title_layout, "p_printer_add_give_up")
                val splitHost = observeViewModel()
                splitHost?.switchTo(DeviceAddFragment::class.java, null)
            }
        })
    }

    override fun initListeners() {}

    // A scan is ignored when the parent has no arguments or no entity under "EXTRA_DATA".
    override fun onCodeScanned(result: String) {
        val extraData = parentFragment?.arguments
        val deviceEntity: DeviceEntity = extraData?.getParcelable<DeviceEntity>("EXTRA_DATA") ?: return

        var printer: AbsPrinter? = null

        // Device type 10 is the TSF network printer, 50 the YMY network printer
        if (deviceEntity.deviceType == 10) {
            var tsfPrinter: TSFPrinterEntity? = null
            // A JSON syntax error is printed and leaves tsfPrinter null, which leads to the toast
            // below.
            try {
                tsfPrinter = Gson().fromJson(result, TSFPrinterEntity::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            if (tsfPrinter == null) {
                ToastUtil.show(R.string.device_error_can_not_add)
            } else {
                printer = PrinterFactory.create(tsfPrinter.deviceNo, tsfPrinter.key)
            }
        } else if (deviceEntity.deviceType == 50) {
            // The code is expected as "<serial>-<key>"
            val qrCodeSplitResult = result.split("-")
            // The code must split into exactly two parts. "SN01-KEY9" gives serial "SN01" and key
            // "KEY9", while "SN-01-KEY9" splits into three parts and is rejected.
            if (qrCodeSplitResult.size == 2) {
                printer = YMYPrinter(qrCodeSplitResult[0], qrCodeSplitResult[1])
            } else {
                ToastUtil.show(R.string.device_error_can_not_add)
            }
        }

        // Types other than 10 and 50 leave printer null, so such a scan has no visible effect.
        if (printer != null) {
            // Registers the bare printer with no custom name, unlike the input screen, which wraps
            // it in DeviceInfo.
            DeviceManager.getInstance().addDevice(printer)
            ToastUtil.show(R.string.device_error_added)

            AnalyticsFacade.getInstance().trackViewClick(view, "p_printer_add_success", "type", "scan")

            RxBus.getInstance().post(Intent("UPDATE_DEVICE_LIST"))

            val splitHost = observeViewModel()
            splitHost?.switchTo(DeviceManageFragment::class.java, null)
        }
    }

    // Returns the parent fragment's SplitHost, or null when the parent is not a BaseSplitFragment.
    // Every switch in this class goes through it.
    private fun observeViewModel(): SplitHost? {
        val baseSplitFragment = parentFragment as? BaseSplitFragment
        return baseSplitFragment?.getSplitHost()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
