/*
 * Shows a payment-confirmation dialog that asks for a six-digit password before an order is
 * treated as confirmed. `initView` validates the launch arguments, wires the input listeners and
 * subscribes to the view model's LiveData. `onResume` then triggers `fetchVerifyEntity`, whose
 * result decides whether to skip verification, unlock the password field or ask the user to set a
 * password first. When six characters are typed, `verifyCode` runs, and the outcome either reports
 * `onPayConfirmed` or puts the field into an error look. `PwdResetDialog` is opened for setting a
 * password, and its success callback re-enables the input.
 */
package com.youzan.meiye.pay.ui.widget.payconfirm

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.app.FragmentActivity
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.youzan.meiye.base.utils.KeyboardUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.pay.viewmodel.PayConfirmViewModel
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.base.BaseDialogFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.text.ToastUtil

class PayConfirmDialog : BaseDialogFragment() {
    /**
     * Taken from the arguments in `initView`; `onErrorClick` and the verify call rely on it being
     * non-null after that check.
     */
    private var orderNo: String? = null
    /**
     * Stays valid only past the check in `initView`, which is why `openPwdReset` can use `uid!!`.
     */
    private var uid: Long? = null
    /**
     * Null when the launcher got no pay way; passed through to `fetchVerifyEntity` as is.
     */
    private var payWay: Int? = null
    /**
     * Set by the launcher after `show()`; every callback uses a safe call, so a missing listener
     * is ignored.
     */
    private var listener: PayConfirmListener? = null
    /**
     * Assigned only in `initViewModel`, so it stays uninitialized when `initView` rejects the
     * arguments.
     */
    private lateinit var mPayConfirmViewModel: PayConfirmViewModel

    interface PayConfirmListener {
        /**
         * 验证码已确认成功
         */
        fun onPayConfirmed()

        /**
         * 无需验证验证码
         */
        fun onVerifySkipped()

        /**
         * 取消
         */
        fun onCancel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_pay_confirm
    }

    override fun getWidthRatio(): Float {
        return 0.4f
    }

    override fun isHeightWrapContent(): Boolean {
        return true
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        orderNo = arguments?.getString("ORDER_NO")
        // `Bundle.getLong` returns 0 for a missing key, and the launcher stores -1 for a null uid,
        // so both cases fail the `<= 0` check below.
        uid = arguments?.getLong("YZ_UID")
        if (orderNo == null || (uid ?: -1L) <= 0) {
            // 无orderNo，无uid
            ToastUtil.show(R.string.params_error)
            // Returning here skips binding listeners and creating the view model, so `onResume`
            // will not start a fetch.
            dismiss()
            return
        }

        // 支付方式，可选，有就传
        payWay = if (arguments?.containsKey("PAY_WAY") == true) arguments?.getInt("PAY_WAY") else null

        bindListeners()
        initViewModel()
    }

    private fun initViewModel() {
        mPayConfirmViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(PayConfirmViewModel::class.java)

        // A null entity is handled like `needVerify == false`: the dialog closes and the caller is
        // told verification was skipped.
        mPayConfirmViewModel.verifyEntityLiveData.observe(this, Observer { entity ->
            if (entity == null || !entity.needVerify) {
                // 无需验证，关闭弹框
                dismiss()
                listener?.onVerifySkipped()
            } else {
                // 需要验证
                val rootLayout = requireView().findViewById<ConstraintLayout>(R.id.root_layout)
                // The root layout is only set visible here or on a network error, that is, once a
                // fetch result has come back.
                rootLayout.visibility = View.VISIBLE
                hideErrorView()
                // For any `pwdStatus` other than 1 or 2, the field keeps its previous enabled
                // state; only the error look is cleared.
                if (entity.pwdStatus == 1) {
                    // 已设置密码
                    setPwdEnabledState(true)
                    requireView().findViewById<EditText>(R.id.pwd_input_et).requestFocus()
                } else if (entity.pwdStatus == 2) {
                    // 未设置密码
                    setPwdEnabledState(false)
                }
            }
        })

        // The message is not shown; the fetch failure only switches to the base class error view,
        // and `onErrorClick` retries from there.
        mPayConfirmViewModel.netWorkErrorObserver().observe(this, Observer { msg ->
            val rootLayout = requireView().findViewById<ConstraintLayout>(R.id.root_layout)
            rootLayout.visibility = View.VISIBLE
            showNetworkError()
        })

        // Null is treated like `false`: the field turns red, is emptied, the keyboard reopens and
        // the tip appears.
        mPayConfirmViewModel.codeVerifiedLiveData.observe(this, Observer { verified ->
            if (verified == true) {
                // 验证成功
                listener?.onPayConfirmed()
                dismiss()
            } else {
                val pwdInputEt = requireView().findViewById<EditText>(R.id.pwd_input_et)
                pwdInputEt.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_number_input_edit_red, null)
                requireView().findViewById<EditText>(R.id.pwd_input_et).setText("")
                KeyboardUtils.showKeyboard(requireView().findViewById<EditText>(R.id.pwd_input_et))
                val tipTv = requireView().findViewById<TextView>(R.id.bottom_input_tips_tv)
                // The tip is made visible after `setText("")`, because the text watcher hides the
                // tip whenever it is visible during a change.
                tipTv.visibility = View.VISIBLE
            }
        })

        // Unlike a wrong code, this path resets the field to its normal look with the tip hidden,
        // then reopens the keyboard.
        mPayConfirmViewModel.verifyFailedLiveData.observe(this, Observer { failed ->
            if (failed == true) {
                setPwdErrorState(false)
                KeyboardUtils.showKeyboard(requireView().findViewById<EditText>(R.id.pwd_input_et))
            }
        })
    }

    private fun setPwdEnabledState(enable: Boolean) {
        // Clearing the error state also empties the field, so a partly typed password is dropped
        // whenever the mode changes.
        setPwdErrorState(false)
        val pwdInputEt = requireView().findViewById<EditText>(R.id.pwd_input_et)
        pwdInputEt.isEnabled = enable
        val needSetPwdGroup = requireView().findViewById<Group>(R.id.need_set_pwd_group)
        // When input is disabled (no password yet), the group prompting the user to set one is
        // shown instead.
        needSetPwdGroup.visibility = if (enable) View.GONE else View.VISIBLE
    }

    private fun setPwdErrorState(hasError: Boolean) {
        // The field is emptied in both branches; an empty field does not reach the length check
        // that starts verification.
        requireView().findViewById<EditText>(R.id.pwd_input_et).setText("")
        if (hasError) {
            requireView().findViewById<EditText>(R.id.pwd_input_et)
                    .setBackgroundResource(R.drawable.bg_number_input_edit_red)
            val tipTv = requireView().findViewById<TextView>(R.id.bottom_input_tips_tv)
            tipTv.visibility = View.VISIBLE
        } else {
            requireView().findViewById<EditText>(R.id.pwd_input_et)
                    .setBackgroundResource(R.drawable.bg_number_input_edit)
            val tipTv = requireView().findViewById<TextView>(R.id.bottom_input_tips_tv)
            tipTv.visibility = View.GONE
        }
    }

    override fun onErrorClick() {
        // Serves as both the retry for the error view and the initial fetch from `onResume`;
        // `orderNo!!` holds because `initView` returned early when it was null.
        mPayConfirmViewModel.fetchVerifyEntity(orderNo!!, payWay)
    }

    private fun openPwdReset() {
        PwdResetDialog.show(requireActivity(), uid!!, object : PwdResetDialog.PwdResetListener {
            override fun onResetSuccess() {
                // Only re-enables the field; the verify entity is not fetched again here.
                setPwdEnabledState(true)
            }
        })
    }

    private fun bindListeners() {
        requireView().findViewById<CommonTitleLayout>(R.id.title_layout).setTitleLeftListener(object : CommonTitleLayout.TitleLeftListener {
            override fun onTitleLeftClick() {
                // The dialog is dismissed before `onCancel` is reported, matching the order used
                // for a skipped verification.
                dismiss()
                listener?.onCancel()
            }
        })
        requireView().findViewById<CommonTitleLayout>(R.id.title_layout).setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                openPwdReset()
            }
        })
        requireView().findViewById<Button>(R.id.set_pwd_btn).setOnClickListener {
            openPwdReset()
        }
        requireView().findViewById<EditText>(R.id.pwd_input_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Any edit made while the error tip is showing restores the normal background and
            // hides the tip.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val tipTv = requireView().findViewById<TextView>(R.id.bottom_input_tips_tv)
                if (tipTv.visibility == View.VISIBLE) {
                    requireView().findViewById<EditText>(R.id.pwd_input_et).background =
                            ResourcesCompat.getDrawable(resources, R.drawable.bg_number_input_edit, null)
                    requireView().findViewById<TextView>(R.id.bottom_input_tips_tv).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val pwdInputEt = requireView().findViewById<EditText>(R.id.pwd_input_et)
                // Verification fires each time the text length becomes exactly 6. Typing the fifth
                // digit does nothing, while typing the sixth hides the keyboard and sends all six
                // characters.
                if (pwdInputEt.text.length == 6) {
                    // 发起验证
                    KeyboardUtils.hideKeyboard(requireView().findViewById<EditText>(R.id.pwd_input_et))
                    mPayConfirmViewModel.verifyCode(orderNo!!, requireView().findViewById<EditText>(R.id.pwd_input_et).text.toString())
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object PayConfirmDialogLauncher {
        /**
         * All arguments go into the Bundle except the listener, which is kept as a field on the
         * new instance.
         */
        fun show(activity: FragmentActivity, orderNo: String?,
                 uid: Long?, payWay: Int?, listener: PayConfirmListener?) {
            val args = Bundle()
            args.putString("ORDER_NO", orderNo)
            // A null uid is stored as -1, which `initView` rejects with a parameter-error toast.
            args.putLong("YZ_UID", uid ?: -1)
            if (payWay != null) {
                args.putInt("PAY_WAY", payWay)
            }
            val dialog = PayConfirmDialog()
            dialog.arguments = args
            dialog.show(activity)
            dialog.listener = listener
            dialog.setBackCancelable(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // 开始验证码验证流程
        if (::mPayConfirmViewModel.isInitialized) {
            onErrorClick()
        }
    }
}
