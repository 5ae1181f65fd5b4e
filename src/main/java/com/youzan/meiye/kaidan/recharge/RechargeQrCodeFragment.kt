/*
 * Dialog that shows the current store's recharge QR code. initView observes the image from the
 * view model, then asks for the code using the signed-in store's kdt and dept ids. A null result
 * shows the error view, and tapping the error repeats the same request. The close button dismisses
 * the dialog. The base dialog gets a 0.3 width ratio, wrap-content height and this layout.
 */
package com.youzan.meiye.kaidan.recharge

import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentManager
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.utils.QrCodeUtils
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.recharge.RechargeQrCodeViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_recharge_qr_code.*

class RechargeQrCodeFragment : BaseDialogFragment() {
    companion object Launcher {
        /**
         * Without a tag, the default tag string is used.
         */
        fun show(fragmentManager: FragmentManager, tag: String = "rechagre_qr_code_fragment") {
            RechargeQrCodeFragment().showDialog(fragmentManager, tag)
        }
    }

    private var qrCodeViewModel: RechargeQrCodeViewModel? = null

    override fun onErrorClick() {
        super.onErrorClick()
        // The retry uses the same store ids as the first load in initView.
        qrCodeViewModel?.loadQrCode(MeiyeAccount.get().store.getKdtId(), MeiyeAccount.get().store.getDeptId())
    }

    override fun initView() {
        qrCodeViewModel = getViewModel(RechargeQrCodeViewModel::class.java)
        // A null image means the load failed and shows the error view; otherwise the image data (the
        // code's picture in base64) is decoded into the bitmap shown.
        qrCodeViewModel?.imageLiveData?.observe(this, Observer {
            it.let {
                if (null == it) {
                    showNetworkError()
                } else {
                    recharge_qr_view.setQrBitmap(QrCodeUtils.base64ToBitmap(it))
                }
            }
        })
        qrCodeViewModel?.loadQrCode(MeiyeAccount.get().store.getKdtId(), MeiyeAccount.get().store.getDeptId())
        close_btn.setOnClickListener {
            dismissDialog()
        }
        // Clears the QR view's background, so only the drawn code shows.
        recharge_qr_view.setBackgroundResource(R.color.transparent)
    }

    override fun getWidthRatio(): Float {
        return 0.3f
    }

    override fun isHeightWrapContent(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recharge_qr_code
    }
}
