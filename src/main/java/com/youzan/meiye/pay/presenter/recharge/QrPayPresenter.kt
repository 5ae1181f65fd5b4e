/*
 * Fetches the payment QR code of a recharge order through PrepayPayViewModel and, at the same
 * time, polls the order through OrderDetailViewModel until the order is finished. onViewAttached
 * must run before getQrCode, because it creates both view models and subscribes the observers;
 * before that, the safe calls in getQrCode do nothing. Both the QR result and a network error hide
 * the progress that getQrCode showed. detach stops the poll before the base detach.
 */
package com.youzan.meiye.pay.presenter.recharge

import android.arch.lifecycle.Observer
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel
import com.youzan.meiye.payapi.model.CheckRechargeResult
import com.youzan.meiye.payapi.model.GetQrCodeResult

/**
 * Shows the QR code the buyer scans to pay a recharge order, then watches the order until it is
 * paid.
 */
class QrPayPresenter : BasePresenter<QrPayPresenter.QrPayView>() {

    private var viewModel: PrepayPayViewModel? = null
    private var orderViewModel: OrderDetailViewModel? = null

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            // A null code hides the progress but reports neither success nor failure.
            qrCodeLiveData.observe(getLifecycleOwner()!!, Observer {
                getView()?.showProgress(false)
                if (it != null) {
                    getView()?.onGetQrCodeSuccess(it)
                }
            })
            netExceptionLiveData.observe(getLifecycleOwner()!!, Observer {
                getView()?.showProgress(false)
                // A null exception or message reaches the view as an empty string.
                getView()?.onGetQrCodeFailed(it?.message ?: "")
            })
        }
        orderViewModel = createViewModel(OrderDetailViewModel::class.java).apply {
            orderFinishedLiveData.observe(getLifecycleOwner()!!, Observer {
                // Only true counts as paid; false and null are ignored. Success is reported with a
                // null result.
                if (it == true) {
                    getView()?.onRechargeSuccess(null)
                }
            })
        }
    }

    fun getQrCode(orderNo: String) {
        getView()?.showProgress(true)
        viewModel?.queryPayQrCode(orderNo, null, null)
        // The poll is scheduled along with the QR request, not after it, so it runs even if the QR
        // request fails.
        orderViewModel?.schedulePoll(orderNo)
    }

    override fun detach() {
        // Cancelled before super.detach so the poll stops along with the view.
        orderViewModel?.cancelPoll()
        super.detach()
    }

    interface QrPayView : IView {
        fun onRechargeSuccess(result: CheckRechargeResult?)

        fun onGetQrCodeSuccess(result: GetQrCodeResult)

        fun onGetQrCodeFailed(msg: String)

        fun showProgress(show: Boolean)

        fun onPayError(msg: String)

        fun showPayMessage(msg: String)
    }
}
