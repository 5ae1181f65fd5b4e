/*
 * Previews receipt HTML in a web view inside a non-cancelable dialog near the bottom of the
 * screen, with cancel and submit buttons. The buttons and the dismiss listener share the handled
 * flag so that a button press and the dismissal it causes report to the listener only once. A
 * dismissal not caused by a button is reported as onCancel.
 */
package com.youzan.meiye.core.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.R
import com.youzan.meiye.core.webview.ZanWebView
import com.youzan.meiye.ui.base.BaseDialog

/**
 * Desc: 小票预览dialog
 */
class OrderPrintDialog(private val activity: Activity?, private val htmlString: String, val listener: OrderPrintListener?) : BaseDialog(activity), View.OnClickListener {

    private lateinit var cancelView: TextView
    private lateinit var submitView: TextView
    private lateinit var previewView: ZanWebView
    /**
     * True between a button press and the dismiss callback it causes.
     */
    private var handled = false

    init {
        initViews()
    }

    private fun initViews() {
        val layout = View.inflate(activity, R.layout.order_print_dialog, null)
        cancelView = layout.findViewById(R.id.tv_cancel)
        submitView = layout.findViewById(R.id.tv_submit)
        previewView = layout.findViewById(R.id.order_preview_layout)
        // No base URL is given, so the HTML is loaded on its own.
        previewView.loadDataWithBaseURL(null, htmlString, "text/html", "charset=UTF-8", null)
        cancelView.setOnClickListener(this)
        submitView.setOnClickListener(this)

        //设置宽度
        val width = (DensityUtil.getScreenWidth(activity) * 0.3).toInt()
        //计算水平方向的偏移量,使之居中
        val dx = (DensityUtil.getScreenWidth(activity) - width) / 2
        // With a 1080 px wide screen the width is 324 and dx is (1080 - 324) / 2 = 378; the 80 dp
        // margin, converted to pixels, is passed as the last margin argument.
        val margin = DensityUtil.dp2px(activity, 80.0)
        //使对话框位置居中
        contentView(layout).align(BaseDialog.POSITION_BOTTOM).size(0.3f).margin(dx, 0, 0, margin).makeSure()
        //点击弹框外部不消失
        cancelable(false)

        // Runs on every dismiss; reports onCancel only when neither button already reported.
        dismissListener(object : BaseDialog.DismissListener() {
            override fun onDismiss() {
                if (!handled) listener?.onCancel()
                // Reset so the next dismissal of this instance is judged on its own.
                handled = false
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_submit) {
            // Set before dismiss() so the dismiss listener does not also report a cancel.
            handled = true
            listener?.onSubmit()
            dismiss()
        } else if (v.id == R.id.tv_cancel) {
            // Cancel reports onCancel here, so the dismiss listener skips it.
            handled = true
            dismiss()
            listener?.onCancel()
        }
    }

    interface OrderPrintListener {
        fun onSubmit()

        fun onCancel()
    }

}
