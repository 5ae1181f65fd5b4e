/*
 * Two view models work together. PrepayPayViewModel fetches the QR code and reports fetch errors,
 * and OrderDetailViewModel polls the order and reports when it is finished. getQrCode starts both
 * for the same order number, and detach cancels the poll before the base detach runs.
 */
package com.youzan.meiye.pay.presenter.payment

import android.arch.lifecycle.Observer
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.GetQrCodeResult

/**
 * Shows the QR code the buyer scans to pay an order, then watches the order until it is paid.
 */
class ThirdQrPresenter : BasePresenter<ThirdQrPresenter.View>() {

    private var viewModel: PrepayPayViewModel? = null
    private var orderViewModel: OrderDetailViewModel? = null

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            qrCodeLiveData.observe(getLifecycleOwner()!!, Observer {
                // Null QR results are ignored, so the view only receives a code it can show.
                if (it != null) {
                    getView()?.onGetQrCodeSuccess(it)
                }
            })
            netExceptionLiveData.observe(getLifecycleOwner()!!, Observer {
                // A missing error or message reaches the view as an empty string.
                getView()?.onGetQrCodeFailed(it?.message ?: "")
            })
        }
        orderViewModel = createViewModel(OrderDetailViewModel::class.java).apply {
            orderFinishedLiveData.observe(getLifecycleOwner()!!, Observer {
                // Only true ends the wait; false or null leave the view waiting.
                if (it == true) {
                    // The poll yields only a finished flag, so no payment result is passed on.
                    getView()?.onPaySuccess(null)
                }
            })
        }
    }

    /** Asks for the order's QR code and starts watching whether the order gets paid. */
    fun getQrCode(orderNo: String) {
        viewModel?.queryPayQrCode(orderNo, null, null)
        // The poll starts together with the QR request and does not depend on its success; it
        // keeps running until detach.
        orderViewModel?.schedulePoll(orderNo)
    }

    override fun detach() {
        // Cancelled before the base detach so the poll stops before the view goes away.
        orderViewModel?.cancelPoll()
        super.detach()
    }

    interface View : IView {
        fun onPaySuccess(payResult: CheckPayResult?)

        fun onGetQrCodeSuccess(getQrCodeResult: GetQrCodeResult)

        fun onLoadingChanged(visible: Boolean)

        fun onGetQrCodeFailed(msg: String)

        fun onCheckPayFailed(msg: String)
    }
}
