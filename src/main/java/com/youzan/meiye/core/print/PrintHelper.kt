/*
 * Builds order receipts for printers of device type 8 and shows an HTML preview of an order's
 * receipt before printing. showReceipt downloads an order's receipt text once and stores it in a
 * shared LRU cache keyed by the order entity. printOrder only reads that cache, so it passes null
 * receipt text for an order that has not been previewed yet. Both paths render with the current
 * store department's name and short URL, plus JSON of the optional debt and repay records. Device
 * result codes and errors become toast messages, and Callback reports each print outcome.
 */
package com.youzan.meiye.core.print

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.LruCache
import com.google.gson.Gson
import com.youzan.cashier.support.DeviceInfo
import com.youzan.cashier.support.DeviceManager
import com.youzan.cashier.support.PrinterManager
import com.youzan.cashier.support.core.DeviceException
import com.youzan.cashier.support.model.Section
import com.youzan.cashier.support.utils.PrintJsonParser
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.core.R
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.core.widget.dialog.OrderPrintDialog
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity
import com.youzan.meiye.ui.loading.LoadingDialog
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.Router
import okhttp3.ResponseBody
import rx.Subscriber
import java.io.IOException

object PrintHelper {
    /**
     * Holds up to 100 receipts. showReceipt is the only code that fills it; printOrder and the
     * MCP-58 path only read it.
     */
    private val receiptCache: LruCache<OrderDetailEntity, String> = LruCache<OrderDetailEntity, String>(100)

    fun printOrder(activity: Activity,
                   entity: OrderDetailEntity?,
                   debt: DebtOrderEntity?,
                   repay: RepayOrderEntity?,
                   isEsc: Boolean,
                   needCut: Boolean,
                   callback: Callback?) {
        // A null entity fails at once with a toast, and no device lookup happens.
        when {
            entity == null -> {
                ToastUtil.show(R.string.intent_error)
                callback?.onFailure()
            }
            else -> {
                val deptHtmlHeader = MeiyeAccount.get().store.getDepartmentNonNull().deptShortUrl
                val deptName = MeiyeAccount.get().store.getDepartmentNonNull().deptName
                val devices = DeviceManager.getInstance().getDevicesByType(8)
                // With no printer found, the settings dialog appears only when isEsc is false, but
                // onFailure is reported either way.
                if (devices == null || devices.isEmpty()) {
                    if (!isEsc) showDisconnectDialog(activity)
                    callback?.onFailure()
                    return
                }
                var mcp58Bytes: ByteArray? = null
                // Raw bytes are built only if at least one device is named MCP-58. The sections
                // below are always built, so a mixed device list carries both forms.
                if (devices.any { it.device.deviceName == "MCP-58" }) {
                    mcp58Bytes = PrinterManager.networkService.buildMcp58Bytes(
                            activity,
                            TechTitleHelper.getResourceString(R.string.tech_default_name),
                            receiptCache.get(entity),
                            deptName,
                            deptHtmlHeader, entity.buyer.isMember,
                            toJson(debt),
                            toJson(repay)
                    )
                }
                // receiptCache.get returns null on a miss, and that null is handed on unchanged.
                val items = PrinterManager.networkService.buildPrintItems(
                        activity,
                        TechTitleHelper.getResourceString(R.string.tech_default_name),
                        receiptCache.get(entity),
                        deptName,
                        deptHtmlHeader, entity.buyer.isMember,
                        toJson(debt),
                        toJson(repay)
                )
                // The returned count becomes the print argument of doPrint, which controls how
                // many copies are printed.
                val quantity = PrinterManager.networkService.getPrintQuantity()
                doPrint(devices, items, mcp58Bytes, needCut, quantity, callback)
                PrinterManager.networkService.updateReceiptSdk(activity)
            }
        }
    }

    // Prints one copy, then the remaining copies one after another
    private fun doPrint(devices: List<DeviceInfo>, items: List<Section>?, mcp58Bytes: ByteArray?, needCut: Boolean, print: Int, callback: Callback?) {
        // Each emission is a list of result codes. Every code is shown through handleResultCode,
        // and then onSuccess runs whatever the codes were.
        DeviceManager.getInstance().print(devices, items, mcp58Bytes, needCut).subscribe({
            it.forEach { code -> handleResultCode(code) }
            callback?.onSuccess()
            // The next copy starts only after this one's emission arrives. For print = 3, the
            // calls go 3, 2, 1 and stop because 1 - 1 = 0. A count of 0 or less still prints once.
            if (print - 1 > 0) {
                doPrint(devices, items, mcp58Bytes, needCut, print - 1, callback)
            }
        }, {
            callback?.onFailure()
        })
    }

    fun printTestPage(context: Context, deviceInfo: DeviceInfo, callback: Callback?) {
        var items: List<Section>? = null
        var mcp58Bytes: ByteArray? = null
        // MCP-58 printers get raw bytes, other printers get parsed sections
        if (deviceInfo.device.deviceName == "MCP-58") {
            // The rendered text is sent as raw bytes using Kotlin's default UTF-8 encoding.
            mcp58Bytes = PrinterManager.networkService.renderTestReceipt(context, "mcp58").toByteArray()
        } else {
            items = PrintJsonParser.parseRows(context, PrinterManager.networkService.renderTestReceipt(context, "json"))
        }
        // A test page is a single copy with no cut.
        doPrint(listOf(deviceInfo), items, mcp58Bytes, false, 1, callback)
    }

    /**
     * A DeviceException's code maps to the same messages as print result codes. Any other
     * throwable gets the generic unknown-error toast.
     */
    fun handleError(throwable: Throwable) {
        if (throwable is DeviceException) {
            handleResultCode(throwable.code)
        } else ToastUtil.show(R.string.device_error_unknown)
    }

    /**
     * Code 0 shows nothing and returns true. Every other value shows exactly one toast and returns
     * false, and unlisted codes reuse the -1 message.
     */
    private fun handleResultCode(code: Int) : Boolean {
        when (code) {
            -1 -> ToastUtil.show(R.string.device_error_unknown)
            0 -> return true
            1 -> ToastUtil.show(R.string.device_error_not_connect)
            2 -> ToastUtil.show(R.string.device_error_out_of_pager)
            3 -> ToastUtil.show(R.string.device_error_not_support_action)
            4 -> ToastUtil.show(R.string.device_error_busy)
            5 -> ToastUtil.show(R.string.device_error)
            else -> ToastUtil.show(R.string.device_error_unknown)
        }
        return false
    }

    private fun showDisconnectDialog(context: Context) {
        // Only the confirm button has a listener, which opens the device screen through the
        // router. Cancel just closes the dialog.
        DialogUtil.showDialog(context, context.getString(R.string.tip), context.getString(R.string.device_printer_disconnect_tip),
                context.getString(R.string.device_manage_setting),
                context.getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ ->
                    val intent = Router.buildIntent(context, "//device/main")
                    intent.putExtra("EXTRA_NEED_CLOSE", true)
                    context.startActivity(intent)
                }, null, true)
    }

    fun showReceipt(activity: Activity,
                    entity: OrderDetailEntity?,
                    debt: DebtOrderEntity?,
                    repay: RepayOrderEntity?,
                    listener: OrderPrintDialog.OrderPrintListener?) {
        // The cache is keyed by the entity object itself, so a hit depends on OrderDetailEntity's
        // equality; a null entity is reported as a cancel before LruCache.get.
        if (entity == null) {
            ToastUtil.show(R.string.intent_error)
            listener?.onCancel()
            return
        }
        // A hit shows the preview without a network call. A null or empty cached value triggers a
        // new export request.
        val receipt = receiptCache.get(entity)
        if (receipt.isNullOrEmpty().not()) {
            OrderPrintDialog(activity, buildPrintContent(activity, receipt, entity, debt, repay), listener).showDialog()
        } else {
            val loading = LoadingDialog(activity, null, true)
            loading.showLoading()
            MeiyeOrder.get().orderService.exportOrders(entity?.orderNo).subscribe(object : Subscriber<ResponseBody>() {
                override fun onCompleted() {}

                // On a failed request the loading dialog closes and the listener gets onCancel,
                // with no toast.
                override fun onError(e: Throwable) {
                    loading.dismissLoading()
                    listener?.onCancel()
                }

                override fun onNext(responseBody: ResponseBody) {
                    loading.dismissLoading()
                    try {
                        // The body text is read once and cached before the dialog opens, so a
                        // later printOrder for an equal entity finds it.
                        val receiptBody = responseBody.string()
                        receiptCache.put(entity, receiptBody)
                        OrderPrintDialog(activity, buildPrintContent(activity, receiptBody, entity, debt, repay), listener).showDialog()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            })
        }
    }

    /**
     * Uses the same inputs that printOrder sends to the printer, so the preview and the printout
     * share data. entity must be non-null, because entity!! throws otherwise.
     */
    fun buildPrintContent(context: Context, receipt: String?, entity: OrderDetailEntity?, debt: DebtOrderEntity?, repay: RepayOrderEntity?): String {
        val deptHtmlHeader = MeiyeAccount.get().store.getDepartmentNonNull().deptShortUrl
        val deptName = MeiyeAccount.get().store.getDepartmentNonNull().deptName
        return PrinterManager.networkService.renderHtml(context, TechTitleHelper.getResourceString(R.string.tech_default_name),
                receipt,
                deptName,
                deptHtmlHeader, entity!!.buyer.isMember,
                toJson(debt),
                toJson(repay))
    }

    private fun toJson(value: Any?): String {
        // A missing debt or repay record becomes an empty string instead of JSON, and a new Gson
        // is created on each call.
        return if (value == null) "" else Gson().toJson(value)
    }

    /**
     * onSuccess can fire more than once per job, once for each copy printed by doPrint.
     */
    interface Callback {
        fun onSuccess()

        fun onFailure()
    }
}
