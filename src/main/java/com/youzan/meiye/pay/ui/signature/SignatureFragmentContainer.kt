/*
 * Lets the user draw a signature for an order, uploads it as an image, then submits the returned
 * URL with the order number. An accepted result overlays a success view. initViews reads the order
 * number and entrance from the arguments and shows SignatureMasterFragment beside the pad. Click
 * listeners keep submit enabled only after a stroke is drawn. initViewModel chains the upload
 * result into the signature request, and the signature result into the success view.
 */
package com.youzan.meiye.pay.ui.signature

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.widget.FrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.business.pay.viewmodel.SignatureViewModel
import com.youzan.meiye.commonapi.viewmodel.upload.PhotoUploadViewModel
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.pay.ui.widget.signature.SignatureSuccessView
import com.youzan.meiye.pay.ui.widget.signature.SignatureView
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.ui.text.ToastUtil
import kotlinx.android.synthetic.main.fragment_signature_container.*

class SignatureFragmentContainer : MvpBaseFragment(), PayContract.View2{
    private lateinit var mPhotoUploadViewModel: PhotoUploadViewModel
    // Used from the upload observer, so it must be assigned before any upload result arrives.
    private lateinit var mSignatureViewModel: SignatureViewModel

    // Set only in initViews when arguments hold "order_detail"; otherwise the activity finishes
    // and this stays uninitialised.
    private lateinit var mOrderNo: String
    // Empty when the "EntranceWhere" argument is absent, which makes confirm post no event.
    private lateinit var mEnterWhere: String

    // Adds a SignatureSuccessView over the activity's whole content frame. Confirm finishes the
    // activity, then posts PAY_SUCCESS for "CASHIER_DESK_PAY_SUCCESS" or "order_detail_refresh"
    // for "ORDER_DETAIL"; any other entrance posts nothing.
    override fun showRetry() {
        val container = activity!!.findViewById<FrameLayout>(android.R.id.content)
        val successView = SignatureSuccessView(requireContext(), object : SignatureSuccessView.SuccessListener {
            override fun onConfirm() {
                activity?.finish()
                if (mEnterWhere == "CASHIER_DESK_PAY_SUCCESS") {
                    val intent = Intent(PayConstants.PAY_SUCCESS)
                    intent.putExtra("order_pay_entity", "orderPayEntity")
                    RxBus.getInstance().post(intent)
                } else if (mEnterWhere == "ORDER_DETAIL") {
                    RxBus.getInstance().post(Intent("order_detail_refresh"))
                }
            }

        })
        container.addView(successView)
    }

    override fun createPresenter(): PayContract.Presenter<IView> = PrepayPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_signature_container

    override fun initViews() {
        val arguments = arguments
        if (arguments != null && arguments.containsKey("order_detail")) {
            this.mEnterWhere = getArgs().getString("EntranceWhere") ?: ""
            // The "order_detail" value must be an OrderDetailEntity; otherwise this cast throws.
            val orderEntity = getArgs().get("order_detail") as OrderDetailEntity
            mOrderNo = orderEntity.orderNo
            // The master fragment gets the same arguments and reads "order_detail" again for its
            // preview.
            getNavigator().show(SignatureMasterFragment::class.java, R.id.fragment_signature_info, getArguments())
        } else {
            ToastUtil.show(R.string.intent_error)
            activity?.finish()
        }
    }

    // Uploads a one-item list holding the pad's current signature; the result arrives through
    // uploadUrlsLiveData.
    private fun uploadSignature() {
        mPhotoUploadViewModel.uploadPhotosWithResponses(listOf(fragment_signature_view.getSignature()))
    }

    override fun bindClickListeners() {
        // Clearing the pad disables submit and restores its disabled colour until
        // onSignatureChanged re-enables it.
        button_signature_rewrite.setOnClickListener {
            fragment_signature_view.clear()
            button_signature_sumbit.isEnabled = false
            button_signature_sumbit.setTextColor(ContextCompat.getColor(requireContext(), R.color.siginature_success_submit))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        button_signature_sumbit.setOnClickListener {
            // Uploads only when a stroke has been drawn since the last clear.
            if (button_signature_sumbit.isEnabled) {
                uploadSignature()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        fragment_signature_view.setSignatureListener(object : SignatureView.SignatureListener {
            override fun onSignatureChanged() {
                button_signature_sumbit.isEnabled = true
                button_signature_sumbit.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
        })
    }

    override fun initViewModel() {
        super.initViewModel()
        mPhotoUploadViewModel = getViewModel(PhotoUploadViewModel::class.java)
        // Once the signature image is uploaded, hand its URL to the presenter for this order
        mPhotoUploadViewModel.uploadUrlsLiveData.observe(this, Observer { uploadResponses ->
            val urls = uploadResponses?.second
            // Only the first URL is submitted, and only when the list exists and that URL is
            // non-empty.
            if (!urls.isNullOrEmpty() && urls[0].isNotEmpty()) {
                mSignatureViewModel.requestSignature(urls[0], mOrderNo)
            }
        })
        // A signature the order accepted shows the success view.
        mSignatureViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(SignatureViewModel::class.java)
        mSignatureViewModel.signResultLiveData.observe(this, Observer {
            // Comparing with true treats a null result the same as a rejected one.
            if (it == true) showRetry()
        })
    }

    fun onLoadingChanged(loading: Boolean) {

    }
}
