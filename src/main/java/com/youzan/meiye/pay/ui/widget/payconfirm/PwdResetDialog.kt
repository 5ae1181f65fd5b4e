/*
 * Shows a dialog where the user sets a new six-digit password for the uid it was launched with.
 * `initView` checks the uid, binds the title buttons and the input watcher, subscribes to the
 * reset result and focuses the input. The right title action is enabled only while the input holds
 * exactly six characters. Clicking it hides the keyboard, validates the text and calls
 * `resetPassword`. A true result shows a toast, closes the dialog and notifies the listener.
 */
package com.youzan.meiye.pay.ui.widget.payconfirm

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextWatcher
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.pay.viewmodel.PayConfirmPwdResetViewModel
import com.youzan.meiye.core.widget.itemview.ItemEditText
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil

class PwdResetDialog : BaseDialogFragment() {
    interface PwdResetListener {
        /**
         * 密码重置成功
         */
        fun onResetSuccess()
    }

    /**
     * Holds -1 until `initView` copies the argument; `resetPassword` reads this field.
     */
    private var uid: Long = -1
    private lateinit var mPayConfirmResetPwdViewModel: PayConfirmPwdResetViewModel
    private var listener: PwdResetListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_pay_confirm_pwd_reset
    }

    override fun getWidthRatio(): Float {
        return 0.4f
    }

    override fun getHeightRatio(): Float {
        return 0.4f
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        val argUid = arguments?.getLong("YZ_UID")
        // A missing key reads as 0 and is rejected here; the launcher always stores the uid it is
        // given, so a non-positive value passed in also ends up here.
        if (argUid != null && argUid <= 0) {
            // 无uid
            ToastUtil.show(R.string.params_error)
            // After rejection, no listeners are bound and the view model is never created.
            dismiss()
        } else {
            uid = argUid!!
            bindListeners()
            initViewModel()

            requireView().findViewById<ItemEditText>(R.id.pwd_input_et).editTextView.requestFocus()
        }
    }

    private fun initViewModel() {
        mPayConfirmResetPwdViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(PayConfirmPwdResetViewModel::class.java)

        mPayConfirmResetPwdViewModel.resetResultLiveData.observe(this, Observer {
            // Only `true` is acted on; `false` or null leave the dialog open with the input
            // unchanged.
            if (it == true) {
                // 设置成功
                ToastUtil.show(R.string.pay_confirm_pwd_reset_done)
                dismiss()
                // The dialog is dismissed before `onResetSuccess`, which in `PayConfirmDialog`
                // re-enables its password field.
                listener?.onResetSuccess()
            }
        })
    }

    private fun bindListeners() {
        requireView().findViewById<CommonTitleLayout>(R.id.title_layout).setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                dismiss()
            }
        })
        requireView().findViewById<CommonTitleLayout>(R.id.title_layout).setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                KeyboardUtils.hideKeyboard(requireView().findViewById<ItemEditText>(R.id.pwd_input_et).editTextView)
                // `validatePwd` runs again even though the button is only enabled at six
                // characters, so a click in any other state only shows the tip.
                if (validatePwd()) {
                    mPayConfirmResetPwdViewModel.resetPassword(uid, requireView().findViewById<ItemEditText>(R.id.pwd_input_et).text)
                }
            }
        })
        requireView().findViewById<ItemEditText>(R.id.pwd_input_et).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The enabled state follows the length after every edit. At 5 characters it is
                // disabled; at 6 it is enabled.
                requireView().findViewById<CommonTitleLayout>(R.id.title_layout)
                        .setRightTextEnable(requireView().findViewById<ItemEditText>(R.id.pwd_input_et).text.length == 6)
            }
        })
    }

    private fun validatePwd(): Boolean {
        val pwdText = requireView().findViewById<ItemEditText>(R.id.pwd_input_et).text.toString()
        // Length 6 alone is not enough: six spaces pass the length test but fail `isBlank`, and
        // get the same tip and keyboard.
        if (pwdText.isBlank() || pwdText.length != 6) {
            ToastUtil.show(R.string.pay_confirm_pwd_empty_tips)
            // 打开键盘
            KeyboardUtils.showKeyboard(requireView().findViewById<ItemEditText>(R.id.pwd_input_et).editTextView)
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object PwdResetDialogLauncher {
        fun show(activity: FragmentActivity, uid: Long, listener: PwdResetListener?) {
            val args = Bundle()
            // The uid is passed through unchecked; `initView` does the validation.
            args.putLong("YZ_UID", uid)
            val dialog = PwdResetDialog()
            dialog.arguments = args
            dialog.show(activity)
            dialog.listener = listener
            dialog.setBackCancelable(false)
        }
    }
}
