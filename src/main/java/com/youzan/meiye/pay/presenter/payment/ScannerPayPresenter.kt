package com.youzan.meiye.pay.presenter.payment

import android.arch.lifecycle.Observer
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.PayInputEntity

/**
 * Pays an order with the code read from the buyer's phone (a scanner or the camera): the payment
 * is sent and its result polled until it completes or fails.
 */
class ScannerPayPresenter : BasePresenter<ScannerPayPresenter.ScannerPayView>() {

    private var viewModel: PrepayPayViewModel? = null

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            payResultsLiveData.observe(getLifecycleOwner()!!, Observer {
                // Only the first result is shown, which matches the single input pay sends. A null
                // or empty list gives the view null.
                getView()?.onCheckPayResult(it?.firstOrNull())
            })
            messageLiveData.observe(getLifecycleOwner()!!, Observer {
                // A null message shows as an empty string in the retry dialog.
                getView()?.showRetryDialog(it ?: "")
            })
        }
    }

    fun pay(payInput: PayInputEntity) {
        // Wrapped in a one-item list because the view model takes a list of inputs.
        viewModel?.submitPayInputs(listOf(payInput))
    }

    interface ScannerPayView : IView {
        fun onCheckPayResult(result: CheckPayResult?)

        fun showRetryDialog(error: String)
    }
}
