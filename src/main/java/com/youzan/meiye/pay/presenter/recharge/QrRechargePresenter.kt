package com.youzan.meiye.pay.presenter.recharge

import android.arch.lifecycle.Observer
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.kaidan.viewmodel.recharge.RechargeQrCodeViewModel
import com.youzan.meiye.payapi.model.GetQrCodeResult

/**
 * The QR codes of a recharge: the shop's own recharge code ([getQrCode], for [View]) and the code
 * the buyer scans to pay one recharge order ([fetchQrCode], for [QrRechargeView]).
 */
class QrRechargePresenter : BasePresenter<IView>() {

    /**
     * Only the view model for the interface the view implements is created; the other stays null
     * and its calls do nothing.
     */
    private var payViewModel: PrepayPayViewModel? = null
    private var shopCodeViewModel: RechargeQrCodeViewModel? = null

    override fun onViewAttached() {
        // View below is this class's View interface, not android.view.View.
        val view = getView()
        if (view is QrRechargeView) {
            payViewModel = createViewModel(PrepayPayViewModel::class.java).apply {
                qrCodeLiveData.observe(getLifecycleOwner()!!, Observer {
                    if (it != null) {
                        (getView() as? QrRechargeView)?.onQrCodeResult(it)
                    }
                })
                netExceptionLiveData.observe(getLifecycleOwner()!!, Observer {
                    (getView() as? QrRechargeView)?.onQrCodeError(it?.message ?: "")
                })
                rechargeErrorLiveData.observe(getLifecycleOwner()!!, Observer {
                    (getView() as? QrRechargeView)?.showErrorDialog(it ?: "")
                })
            }
        }
        if (view is View) {
            shopCodeViewModel = createViewModel(RechargeQrCodeViewModel::class.java).apply {
                imageLiveData.observe(getLifecycleOwner()!!, Observer {
                    // The view is checked again at each emission; if it is no longer a View, the
                    // image is dropped.
                    val qrView = getView() as? View ?: return@Observer
                    qrView.onLoadingChanged(false)
                    // A null or empty image counts as a failure, with an empty message.
                    if (it.isNullOrEmpty()) {
                        qrView.onGetQrCodeFailed("")
                    } else {
                        // The base64 image is wrapped in a GetQrCodeResult, so the view takes the
                        // same type as for a pay code.
                        qrView.onGetQrCodeSuccess(GetQrCodeResult().apply { imgOfBase64 = it })
                    }
                })
            }
        }
    }

    /** The shop's recharge code (the member balance page of this shop and department). */
    fun getQrCode() {
        (getView() as? View)?.onLoadingChanged(true)
        // kdtId and deptId come from the account's current store.
        val store = MeiyeAccount.get().store
        // This does nothing unless the attached view is a View.
        shopCodeViewModel?.loadQrCode(store.getKdtId(), store.getDeptId())
    }

    /** The code the buyer scans to pay the recharge order [orderNo] into an account or a new card. */
    fun fetchQrCode(orderNo: String, accountNo: String?, cardAlias: String?) {
        // accountNo and cardAlias may be null; the order presenters pass both as null.
        payViewModel?.queryPayQrCode(orderNo, accountNo, cardAlias)
    }

    interface View : IView {
        fun onGetQrCodeSuccess(getQrCodeResult: GetQrCodeResult)

        fun onGetQrCodeFailed(msg: String)

        fun onLoadingChanged(visible: Boolean)
    }

    interface QrRechargeView : IView {
        fun onQrCodeResult(result: GetQrCodeResult)

        fun onQrCodeError(err: String)

        fun showErrorDialog(error: String)
    }
}
