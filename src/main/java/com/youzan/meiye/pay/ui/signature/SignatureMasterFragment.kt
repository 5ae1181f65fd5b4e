/*
 * Shows a read-only preview of the order passed as the "order_detail" argument. initViews looks up
 * the preview layout, and initViewData then hands it the parcelable order. If the order is
 * missing, it shows a params error and closes the activity. initViews must run first, because
 * initViewData dereferences previewLayout with !!.
 */
package com.youzan.meiye.pay.ui.signature

import com.youzan.meiye.core.fragment.Mvp2BaseFragment
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.widget.signature.SignatureOrderPreviewLayout
import com.youzan.meiye.ui.text.ToastUtil

class SignatureMasterFragment : Mvp2BaseFragment() {

    private var orderDetail: OrderDetailEntity? = null

    private var previewLayout: SignatureOrderPreviewLayout? = null

    override fun setupPresenter() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_signature_master

    override fun initViews() {
        // The cast allows null, so a missing view only fails later at the !! in initViewData.
        previewLayout = getViewFinder().findView(R.id.signature_master_order_preview) as SignatureOrderPreviewLayout?
    }

    override fun initViewData() {
        orderDetail = getArgs().getParcelable("order_detail")
        if (orderDetail == null) {
            ToastUtil.show(R.string.params_error)
            activity?.finish()
        } else {
            previewLayout!!.setEntity(orderDetail)
        }
    }

    fun onLoadingChanged(loading: Boolean) {

    }

}
