/*
 * Shows a payment QR code for the order passed in the fragment arguments under "order_detail".
 * initPresenter creates the presenter and reads the order, and requestQrCode then asks the
 * presenter for a code using the order number and remaining pay price. The presenter answers
 * through onQrCodeLoaded or onQrCodeFailed, which replace the loading state with the image or a
 * failure view.
 */
package com.youzan.meiye.pay.ui.payment

import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.presenter.payment.QrPayPresenter
import com.youzan.meiye.pay.ui.base.AbsQrPayFragment

@AutoLifePresenterClass
class QrPayFragment : AbsQrPayFragment(), QrPayPresenter.QrPayView {

    @AutoLifePresenter
    private var presenter: QrPayPresenter? = null

    private var orderDetail: OrderDetailEntity? = null

    override fun onQrCodeLoaded(result: GetCommonQrCodeResult?) {
        hideLoading()
        // A null result or a missing image both become an empty string, so showQrCode is always
        // called once loading ends.
        val base64Image = result?.imgOfBase64 ?: ""
        showQrCode(base64Image)
    }

    override fun onQrCodeFailed(message: String?) {
        // The failure message is ignored; only the generic failed view is shown.
        showLoadFailed()
    }

    override fun initPresenter() {
        presenter = QrPayPresenter()

        if (arguments != null) {
            if (arguments!!.containsKey("order_detail")) {
                orderDetail = arguments!!.getParcelable<OrderDetailEntity>("order_detail")
            }
        }
    }

    override fun requestQrCode() {
        // Without an order from the arguments, nothing is requested and the loading state is never
        // shown.
        if (orderDetail == null) {
            return
        }
        showLoading()
        presenter?.loadQrCode(orderDetail!!.orderNo, orderDetail!!.remainPayPrice)
    }
}
