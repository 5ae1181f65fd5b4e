package com.youzan.meiye.pay.ui.base

import android.os.Bundle
import android.view.View
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.payapi.model.PayInputEntity

/**
 * Camera scan of the buyer's pay code for an order (the "order_detail" argument): the code read
 * goes to [onPayCodeScanned] with the pay input of what the order still owes. Closing the camera
 * goes back to the scanner tab.
 */
abstract class AbsCameraPayFragment : CameraPayFragment(), CameraPayFragment.ResultCallback {

    /** The page with the scanner and camera tabs. */
    interface CameraTabListener {
        fun switchToScan()
    }

    /**
     * May be null; closing the camera then does nothing.
     */
    private var tabListener: CameraTabListener? = null

    protected var orderDetail: OrderDetailEntity? = null

    fun setTabListener(listener: CameraTabListener?) {
        tabListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the argument is missing; scanned codes are then ignored.
        orderDetail = arguments?.getParcelable("order_detail")
        // The fragment takes its own results; subclasses get them through onPayCodeScanned.
        setResultCallback(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.fragment_close).setOnClickListener {
            tabListener?.switchToScan()
        }
    }

    override fun onResult(code: String) {
        // Without an order, the code is dropped.
        val order = orderDetail ?: return
        val payInput = PayInputEntity().apply {
            payCode = code
            orderNo = order.orderNo
            // Both amounts are the whole remainder, in cents: a scan always pays all that is still
            // owed.
            realPayMoney = order.remainPayPrice
            paidInAmount = order.remainPayPrice
            // The recharge account and card go along, for recharge orders.
            accountNo = order.rechargeAccountNo
            cardAlias = order.rechargeCardAlias
        }
        onPayCodeScanned(payInput)
    }

    protected abstract fun onPayCodeScanned(payInput: PayInputEntity)
}
