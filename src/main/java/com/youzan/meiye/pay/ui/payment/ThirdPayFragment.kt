/*
 * WeChat/Alipay payment of an order, with three tabs. Each tab highlights itself through selectTab
 * and shows its child in third_pay_content through showChild, which passes the order detail. The
 * scanner child gets this fragment as its switch listener, so its switch runs onSwitch and opens
 * the camera tab. The camera child's code is written into the pay input, which is then handed to
 * ScannerPayPresenter.pay. The presenter answers through onCheckPayResult, which posts a
 * PAY_SUCCESS intent on RxBus, or through showRetryDialog.
 */
package com.youzan.meiye.pay.ui.payment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.presenter.payment.ScannerPayPresenter
import com.youzan.meiye.pay.ui.base.AbsScannerPayFragment
import com.youzan.meiye.pay.ui.base.AbsThirdPayFragment
import com.youzan.meiye.pay.ui.base.CameraPayFragment
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.OrderPayEntity
import com.youzan.meiye.ui.text.DialogUtil

/**
 * WeChat / Alipay for an order: scan the buyer's code with a scanner (left), with the camera on a
 * POS (centre), or show a QR code the buyer scans (right).
 */
class ThirdPayFragment : AbsThirdPayFragment(), ScannerPayPresenter.ScannerPayView, AbsScannerPayFragment.ScanSwitchListener {

    override fun createPresenter(): IPresenter = ScannerPayPresenter()

    override fun onLeftClick() {
        selectTab(R.id.left_text)
        // The cast is nullable, so the listener is set only when the navigator returns a fragment.
        val scanner = showChild(ScannerPayFragment::class.java) as ScannerPayFragment?
        scanner?.setSwitchListener(this)
    }

    override fun onCenterClick() {
        selectTab(R.id.center_text)
        val camera = showChild(CameraPayFragment::class.java) as CameraPayFragment?
        camera?.setResultCallback(object : CameraPayFragment.ResultCallback {
            override fun onResult(code: String) {
                // The scanned code is written into the pay input before the presenter pays with
                // that same object.
                getPayInput().payCode = code
                (getPresenter() as ScannerPayPresenter?)?.pay(getPayInput())
            }
        })
    }

    override fun onRightClick() {
        selectTab(R.id.right_text)
        showChild(ThirdQrCodeFragment::class.java)
    }

    /** The scanner's switch goes to the camera. */
    override fun onSwitch() {
        onCenterClick()
    }

    override fun onCheckPayResult(result: CheckPayResult?) {
        val payEntity = OrderPayEntity()
        // A channel type of 0 or a null result leaves the entity's default channel type in place.
        if (result != null && result.channelType != 0) {
            payEntity.channelType = result.channelType
        }
        // The amount received is the pay input's realPayMoney, not a figure from the result.
        payEntity.receivePay = getPayInput().realPayMoney
        val intent = Intent(PayConstants.PAY_SUCCESS)
        intent.putExtra("order_pay_entity", payEntity)
        RxBus.getInstance().post(intent)
    }

    override fun showRetryDialog(error: String) {
        // No action is set for the repay button. Back finishes the whole activity.
        DialogUtil.showDialog(requireContext(), null, error, getString(R.string.third_pay_repay_btn), getString(R.string.back),
                null, DialogInterface.OnClickListener { _, _ -> activity?.finish() }, false)
    }

    private fun selectTab(id: Int) {
        // Only the tab whose id equals id ends up selected. An id matching none of the three
        // clears them all.
        for (tab in intArrayOf(R.id.left_text, R.id.center_text, R.id.right_text)) {
            getViewFinder().findView<TextView>(tab).isSelected = tab == id
        }
    }

    /**
     * Each child gets a fresh Bundle holding the current order detail under "order_detail".
     */
    private fun showChild(cls: Class<out android.support.v4.app.Fragment>) =
            getNavigator().show(cls, R.id.third_pay_content, Bundle().apply {
                putParcelable("order_detail", getOrderDetail())
            })
}
