package com.youzan.meiye.business.pay.prepay

import android.arch.lifecycle.Observer
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.mvp.RechargeContract
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.PayInputEntity

class PrepayPresenter : BasePresenter<RechargeContract.View2>(), RechargeContract.Presenter<RechargeContract.View2> {

    private var viewModel: PrepayPayViewModel? = null

    /**
     * Observers are bound to lifecycleOwner, so they stop delivering once it is destroyed;
     * lifecycleOwner must be set before attach or the !! throws.
     */
    override fun onViewAttached() {
        viewModel = super.createViewModel(PrepayPayViewModel::class.java)?.apply {
            rechargeCheckLiveData?.observe(getLifecycleOwner()!!, Observer {
                (getView() as? RechargeContract.View2)?.showRechargeResult(it!!)
            })
            rechargeErrorLiveData?.observe(getLifecycleOwner()!!, Observer {
                (getView() as? RechargeContract.View2)?.showError(it!!)
            })

            qrCodeLiveData?.observe(getLifecycleOwner()!!, Observer {
                (getView() as? RechargeContract.View2)?.showQrCode(it!!)
            })
            netExceptionLiveData?.observe(getLifecycleOwner()!!, Observer {
                // The target code shows a warning and then still falls through to the ordinary
                // message, so the view gets both.
                if (it!!.code == targetErrorCode) {
                    (getView() as? RechargeContract.View2)?.showWarning(it.message!!)
                }
                (getView() as? RechargeContract.View2)?.showMessage(it.message!!)
            })
            // a balance payment (pay) ends in its check result or in a message
            payResultsLiveData.observe(getLifecycleOwner()!!, Observer {
                (getView() as? PrepayView)?.run {
                    onLoadingChanged(false)
                    onCheckResult(it?.firstOrNull())
                }
            })
            messageLiveData.observe(getLifecycleOwner()!!, Observer {
                (getView() as? PrepayView)?.run {
                    onLoadingChanged(false)
                    showMessage(it ?: "")
                }
            })
        }
    }

    override fun submitRecharge(payInputEntity: PayInputEntity) {
        viewModel?.submitRecharge(payInputEntity)
    }

    /**
     * Despite the name, this queries the pay QR code; the result arrives through qrCodeLiveData,
     * not as a return value.
     */
    override fun checkRecharge(orderNo: String, authCode: String?, type: String?) {
        viewModel?.queryPayQrCode(orderNo, authCode, type)
    }

    /**
     * Pays the order from the member's stored balance (the balance tab's pay button); the view
     * hears the outcome through [PrepayView].
     */
    fun pay(payInput: PayInputEntity) {
        (getView() as? PrepayView)?.onLoadingChanged(true)
        viewModel?.submitPayInputs(listOf(payInput))
    }

    /**
     * The balance pay screen.
     */
    interface PrepayView : IView {
        fun onCheckResult(checkPayResult: CheckPayResult?)
        fun showMessage(message: String)
        fun onLoadingChanged(isLoading: Boolean)
    }

    companion object {
        // Error code for which the view also shows a warning
        private var targetErrorCode = 100852
    }
}
