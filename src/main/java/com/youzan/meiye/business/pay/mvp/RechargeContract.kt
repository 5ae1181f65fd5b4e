/*
 * Declares the recharge contract: the presenter submits a recharge and checks its status, and the
 * view receives QR codes, results, errors and warnings.
 */
package com.youzan.meiye.business.pay.mvp

import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.payapi.model.CheckRechargeResult
import com.youzan.meiye.payapi.model.GetQrCodeResult
import com.youzan.meiye.payapi.model.PayInputEntity

interface RechargeContract {
    interface Presenter<V : IView> : IPresenter {
        fun submitRecharge(payment: PayInputEntity)
        fun checkRecharge(payNo: String, payType: String?, channel: String?)
    }

    interface View2 : IView {
        fun showQrCode(qrCodeResult: GetQrCodeResult) {}
        /**
         * Unlike the other callbacks here, showRechargeResult and showWarning have no default
         * body, so every view must implement them.
         */
        fun showRechargeResult(result: CheckRechargeResult)
        fun showError(msg: String) {}
        fun showMessage(msg: String) {}
        fun showWarning(msg: String)
    }
}
