/*
 * Lets the user enter a coupon code and resolves it through CouponAddViewModel. The title bar's
 * right button trims the input: a blank value shows a default toast, and any other value is passed
 * to loadCoupon. The view model's LiveData answer is observed. A result with no error message goes
 * to the CouponCallback and closes the dialog; otherwise the error is shown as a toast.
 * initTitleBar runs before initViewModel, but the lateinit viewModel is read only on click, after
 * both have finished.
 */
package com.youzan.meiye.kaidan.ui.dialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.DisplayMetrics
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.widget.coupon.CouponCallback
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.viewmodel.CouponAddViewModel
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.toast.ToastUtils
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText

/**
 * @description:
 * 添加卡券抵扣券 弹框
 *
 *
 */

class CouponAddDialog : BaseDialogFragment() {

    /**
     * Receives the accepted CouponInfo. If it is null, the dialog still closes on success.
     */
    private var resultListener: CouponCallback? = null

    private lateinit var viewModel: CouponAddViewModel

    override fun getWidthRatio(): Float {
        return 0.4f
    }

    override fun getHeightRatio(): Float {
        return 0.4f
    }

    override fun getLayoutResId(): Int {
        return R.layout.coupon_input_fragment
    }

    override fun initView() {
        initTitleBar()
        initViewModel()
    }

    private fun initViewModel() {
        // The factory is built from the hosting activity, so the fragment must be attached when
        // initView runs.
        viewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(CouponAddViewModel::class.java)
        // The observer is bound to this fragment's lifecycle, so results stop arriving once it is
        // destroyed.
        viewModel.couponInfoLiveData.observe(this, Observer<CouponInfo> {
            // The safe call gives null when the message is null, and null != false is true. So ""
            // and null are both accepted, while "expired" goes to the error branch and is toasted.
            if (it != null && (it.couponErrMessage == null || it.couponErrMessage?.isEmpty() != false)) {
                resultListener?.onCouponSelected(it)
                dismiss()
            } else {
                // A null result has no message, so the default invalid-coupon string is shown.
                showErrorMessage(it?.couponErrMessage)
            }
        })
    }

    private fun showErrorMessage(message: String? = null) {
        // Both a null and an empty message fall back to the string resource.
        if (message == null || message.isEmpty()) {
            ToastUtils.show(R.string.add_invalid_coupon_msg)
        } else {
            ToastUtils.show(message)
        }
    }

    private fun initTitleBar() {
        requireView().findViewById<CommonTitleLayout>(R.id.title_bar).setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onRightClick() {
                // Whitespace-only input counts as empty. For example, "   " shows the default
                // toast and never reaches loadCoupon.
                if (!isInputEmpty()) {
                    viewModel.loadCoupon(requireView().findViewById<ClearableEditText>(R.id.input_view).editableText.toString().trim())
                } else {
                    showErrorMessage()
                }
            }
        })

        requireView().findViewById<CommonTitleLayout>(R.id.title_bar).setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onLeftClick() {
                dismiss()
            }
        })
    }

    private fun isInputEmpty(): Boolean {
        val input = requireView().findViewById<ClearableEditText>(R.id.input_view)
        return TextUtils.isEmpty(input.editableText.toString().trim())
    }

    /**
     * Sets the window to 40% of the display in each direction, truncated to whole pixels. For
     * example, a 1920×1080 display gives a 768×432 window.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // safety check
        if (dialog != null) {
            val width: Int
            val height: Int

            val displayMetrics = DisplayMetrics()
            if (activity != null) {
                val windowManager = activity!!.windowManager
                if (windowManager != null) {
                    val display = windowManager.defaultDisplay
                    if (display != null) {
                        display.getMetrics(displayMetrics)
                    }
                }
            }
            height = (displayMetrics.heightPixels * 0.4).toInt()
            width = (displayMetrics.widthPixels * 0.4).toInt()
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A null activity shows nothing. Any fragment already under the tag is removed in the same
         * transaction that adds this one, so only one instance stays under "CouponAddFragment".
         */
        fun show(activity: FragmentActivity?, callback: CouponCallback?) {
            if (activity != null) {
                val dialog = CouponAddDialog()
                dialog.resultListener = callback
                val fm = activity.supportFragmentManager
                val trans = fm.beginTransaction()
                val prev = fm.findFragmentByTag("CouponAddFragment")
                if (prev != null) {
                    trans.remove(prev)
                }
                dialog.show(trans, "CouponAddFragment")
            }
        }
    }

}
