/*
 * Shows a dialog while CheckoutSkinRecordViewModel checks a skin record whose id comes from
 * createWithRecord or bind. An error message calls blockCallback(message, false), a timeout calls
 * blockCallback(null, true), and the stop button calls confirm, which marks the dialog confirmed
 * and passes recordId to cancelCallback. Each of these paths dismisses the dialog. viewModel stays
 * null until initView, so loadRecord runs both from bind and from initView. A bind made before the
 * view exists only stores the id, and the check then starts in initView.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.skin.CheckoutSkinRecordViewModel
import com.youzan.meiye.ui.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_member_add_skin_check_result.*

class SkinCheckResultDialog : BaseDialogFragment() {

    private var recordId: String? = null

    private var cancelCallback: (String?) -> Unit = {}

    private var blockCallback: (String?, Boolean) -> Unit = { _, _ -> }

    // This becomes true only in confirm, so a dismissal through error, timeout or release leaves
    // it false.
    private var confirmed = false

    private var viewModel: CheckoutSkinRecordViewModel? = null

    companion object {

        fun createWithRecord(recordId: String?, block: (String?, Boolean) -> Unit, cancel: (String?) -> Unit): SkinCheckResultDialog {
            val dialog = SkinCheckResultDialog()
            dialog.recordId = recordId
            dialog.cancelCallback = cancel
            dialog.blockCallback = block
            return dialog
        }

        fun create(cancel: (String?) -> Unit) = SkinCheckResultDialog().also {
            it.cancelCallback = cancel
        }

    }

    // When called after initView, this starts the check at once. When called before, it only
    // stores the values.
    fun bind(recordId: String, block: (String?, Boolean) -> Unit) {
        this.recordId = recordId
        this.blockCallback = block
        loadRecord()
    }

    fun isConfirmed() = confirmed

    /** Stops checking the record and closes the dialog. */
    fun release() {
        // Before initView, viewModel is null, so this only dismisses.
        viewModel?.reset()
        dismissDialog()
    }

    private fun loadRecord() {
        // A dialog built with create has no recordId, so nothing is started.
        if (recordId != null) {
            viewModel?.startCheck(recordId!!)
        }
    }

    // confirmed is set before cancelCallback runs, so isConfirmed already returns true inside the
    // callback.
    private fun confirm() {
        confirmed = true
        cancelCallback(recordId)
        dismissAllowingStateLoss()
    }

    override fun getLayoutResId(): Int = R.layout.dialog_member_add_skin_check_result

    override fun initView() {
        viewModel = getViewModel(CheckoutSkinRecordViewModel::class.java)

        viewModel?.errorMessageLiveData?.observe(this, Observer {
            blockCallback(it, false)
            dismissAllowingStateLoss()
        })

        viewModel?.timeoutLiveData?.observe(this, Observer {
            blockCallback(null, true)
            dismissAllowingStateLoss()
        })

        stop_check.onYzClickWithTrigger {
            confirm()
        }

        loadRecord()
    }

    override fun getWidthRatio(): Float = 0.5f

    override fun isHeightWrapContent(): Boolean = true

    override fun isCancelableOnTouchOutside(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
