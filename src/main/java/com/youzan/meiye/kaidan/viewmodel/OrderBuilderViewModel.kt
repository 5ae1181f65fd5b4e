/*
 * Base view model for order builders that turns result codes into user feedback. CreateOrderResult
 * tips codes become toasts, and its error codes become an InitViewResult published on initResult.
 * OperateResult codes from item operations become toasts. Subclasses may override the dialog and
 * the handling of operation results.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import com.youzan.meiye.business.order.builder.BaseOrderBuilderViewModel
import com.youzan.meiye.business.order.builder.CreateOrderResult
import com.youzan.meiye.business.order.builder.OperateResult
import com.youzan.meiye.business.order.builder.OrderBuilder
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.text.ToastUtil
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert

/**
 * 订单构建 ViewModel 基类
 * 统一处理错误码的文案提示
 */
abstract class OrderBuilderViewModel<T : OrderBuilder>(activity: Activity) : BaseOrderBuilderViewModel<T>(activity) {

    /**
     * Shows an alert with the given message, a fixed title and one button that only dismisses it.
     */
    open fun showErrorDialog(errorTip: String){
        AnkoContext.create(activity).alert {
            message = errorTip
            title = activity.getString(com.youzan.meiye.business.R.string.business_tip)
            positiveButton(activity.getString(com.youzan.meiye.business.R.string.business_order_points_tips_dialog_btn_know)){ it.dismiss() }
        }.show()
    }

    override fun onResult(result: CreateOrderResult) {
        // Tips codes only add a toast, and unknown codes, including 0, show nothing. The error
        // code below is still evaluated either way.
        when (result.tipsCode) {
            -10 -> ToastUtil.show(R.string.business_service_ongoing_detail_paid_toast)
            -20 -> ToastUtil.show(R.string.business_service_ongoing_detail_canceled_toast)
            -30 -> ToastUtil.show(R.string.business_kaidan_haoka_account_price_noenough)
        }
        // Only errorCode 1 counts as success. -40 gets an account-specific message, and any other
        // code, for example 0 or -10, gets the generic network error text.
        if (result.errorCode == 1) {
            initResult.setValue(BaseOrderBuilderViewModel.InitViewResult(true, null))
        }
        else if (result.errorCode == -40) {
            initResult.setValue(BaseOrderBuilderViewModel.InitViewResult(false, activity.getString(R.string.business_kaidan_haoka_get_account_error_tip)))
        }
        else {
            initResult.setValue(BaseOrderBuilderViewModel.InitViewResult(false, activity.getString(R.string.meiye_ui_net_error)))
        }
    }

    open fun handleResult(result: OperateResult) {
        // This toast does not depend on the error code, so one result can show two toasts.
        if(result.tipsCode == -100){
            ToastUtil.show(R.string.business_kaidan_haoka_account_price_noenough)
        }
        when (result.errorCode) {
            // Code 1 is success and shows nothing. -30 formats result.tag into the number-limit
            // message.
            1 -> { }
            -20 -> ToastUtil.show(R.string.business_kaidan_haoka_get_account_error_tip)
            -30 -> ToastUtil.show(activity.getString(R.string.banka_toast_number_limit, result.tag))
            else -> ToastUtil.show(R.string.meiye_ui_net_error)
        }
    }
}
