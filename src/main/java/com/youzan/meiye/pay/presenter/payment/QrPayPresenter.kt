package com.youzan.meiye.pay.presenter.payment

import android.arch.lifecycle.Observer
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult

/**
 * A QR code for the whole order: the shop's pay page (the department's short link) with the order
 * number, shop, department and the amount still to pay, drawn as a code the buyer scans.
 */
class QrPayPresenter : BasePresenter<QrPayPresenter.QrPayView>() {

    private var viewModel: PrepayPayViewModel? = null

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            // The result may be null, and the view receives it as is.
            commonQrCodeLiveData.observe(getLifecycleOwner()!!, Observer {
                getView()?.onQrCodeLoaded(it)
            })
            // Failures arrive as a message, possibly null.
            payQrErrorLiveData.observe(getLifecycleOwner()!!, Observer {
                getView()?.onQrCodeFailed(it)
            })
        }
    }

    fun loadQrCode(orderNo: String, amount: Long) {
        // A department without a short link sends an empty page URL. The request still goes out.
        val payPageUrl = MeiyeAccount.get().store.getDepartmentNonNull().deptShortUrl ?: ""
        viewModel?.requestPayQrCode(payPageUrl, orderNo, amount)
    }

    interface QrPayView : IView {
        fun onQrCodeLoaded(result: GetCommonQrCodeResult?)

        fun onQrCodeFailed(message: String?)
    }
}
