package com.youzan.meiye.pay.presenter.recharge

import android.arch.lifecycle.Observer
import android.graphics.Rect
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.payapi.model.CheckRechargeResult
import com.youzan.meiye.payapi.model.PayInputEntity

/**
 * Pays a prepaid recharge (cash, or the buyer's scanned code): the recharge is sent and its result
 * polled until it completes or fails.
 */
class PayPresenter : BasePresenter<PayPresenter.PayView>() {

    private var viewModel: PrepayPayViewModel? = null

    /** Where the scan area sits on screen, for the scanner recharge. */
    var scanRect: Rect? = null
        /**
         * Only setScanRect changes it.
         */
        private set

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            rechargeCheckLiveData.observe(getLifecycleOwner()!!, Observer {
                // The result is passed on even when it is null.
                getView()?.onRechargeSuccess(it)
            })
            rechargeErrorLiveData.observe(getLifecycleOwner()!!, Observer {
                // A null error becomes an empty message.
                getView()?.onPayFailed(it ?: "")
            })
        }
    }

    /**
     * Arguments come as width, left, top, height, not in Rect's own order. For example, (200, 10,
     * 20, 100) gives Rect(10, 20, 210, 120).
     */
    fun setScanRect(width: Int, left: Int, top: Int, height: Int) {
        scanRect = Rect(left, top, left + width, top + height)
    }

    fun pay(payInput: PayInputEntity) {
        // Before onViewAttached, viewModel is null and nothing is sent. Results come back only
        // through the two observers.
        viewModel?.submitRecharge(payInput)
    }

    interface PayView : IView {
        fun onRechargeSuccess(result: CheckRechargeResult?)

        fun onPayFailed(msg: String)
    }
}
