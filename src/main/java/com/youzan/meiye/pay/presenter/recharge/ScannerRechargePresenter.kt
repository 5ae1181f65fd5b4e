package com.youzan.meiye.pay.presenter.recharge

import android.arch.lifecycle.Observer
import android.graphics.Rect
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.payapi.model.CheckRechargeResult
import com.youzan.meiye.payapi.model.PayInputEntity

/**
 * Recharges a prepaid account with the code read from the buyer's phone: the recharge is sent and
 * its result polled until it completes or fails.
 */
class ScannerRechargePresenter : BasePresenter<ScannerRechargePresenter.ScannerRechargeView>() {

    private var viewModel: PrepayPayViewModel? = null

    /** Where the cancel button sits on screen (left, top, right, bottom). */
    var anchorRect: Rect? = null
        /**
         * Only setAnchorRect changes it.
         */
        private set

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            rechargeCheckLiveData.observe(getLifecycleOwner()!!, Observer {
                // The result is passed on even when it is null.
                getView()?.onCheckRechargeResult(it)
            })
            rechargeErrorLiveData.observe(getLifecycleOwner()!!, Observer {
                // A null error becomes an empty message in the retry dialog.
                getView()?.showRetryDialog(it ?: "")
            })
        }
    }

    /**
     * Arguments are in Rect's own order (left, top, right, bottom).
     */
    fun setAnchorRect(left: Int, top: Int, right: Int, bottom: Int) {
        anchorRect = Rect(left, top, right, bottom)
    }

    fun recharge(payInput: PayInputEntity) {
        // Before onViewAttached, viewModel is null and nothing is sent.
        viewModel?.submitRecharge(payInput)
    }

    interface ScannerRechargeView : IView {
        fun onCheckRechargeResult(result: CheckRechargeResult?)

        fun showRetryDialog(error: String)
    }
}
