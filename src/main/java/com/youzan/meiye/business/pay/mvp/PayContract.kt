/*
 * Declares the contract between the payment presenter and its view. Presenter methods start work
 * from user input, such as loading channels, accounts and achievements, paying singly or in batch,
 * recharging, and checking status. View2 methods are how results, errors and loading state come
 * back. Presenter is also an IPresenter, so it is attached to and detached from its view like
 * other presenters.
 */
package com.youzan.meiye.business.pay.mvp

import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import com.youzan.meiye.payapi.model.PayChannelsEntity
import com.youzan.meiye.payapi.model.PayInputEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity

interface PayContract {

    interface Presenter<V : IView> : IPresenter {
        //查询支付渠道
        fun selectChannel(payNo: String?, payType: String?)

        //加载预存账户
        fun loadPrepayAccounts(shopId: Long, accountNos: List<String>?)

        //加载业绩信息
        fun loadAchievements(achievementList: List<AchievementItemEntity>)

        //发起支付
        fun submitPayment(input: PayInputEntity)

        //批量发起支付
        fun submitBatch(inputs: List<PayInputEntity>)

        fun cancelPay(no: String)

        fun printReceipt(no: String)

        //选择支付方式之后的处理
        fun recharge(payNo: String, channelCode: String, amount: Long)

        fun queryQrCode(no: String)

        //刷新
        fun refresh()

        //查询支付结果
        fun checkPayStatus(no: String)

        fun releaseResources()
    }

    /**
     * Every callback has an empty default body, so a view overrides only the ones it displays, and
     * a call to any other callback does nothing.
     */
    interface View2 : IView {
        fun showPayChannels(payChannels: PayChannelsEntity?) {}
        fun showPrepayAccounts(accounts: List<PrepayAccountEntity>?) {}
        fun showQrCode(qrCodeResult: GetCommonQrCodeResult) {}
        fun showPayResult(checkPayResult: CheckPayResult) {}
        /**
         * This is the list form of showPayResult, taking several CheckPayResult values at once.
         */
        fun showPayResults(checkPayResults: List<CheckPayResult>) {}
        fun setRefreshing(isRefreshing: Boolean) {}
        fun showError(msg: String) {}
        fun showEmpty() {}
        fun showRetry() {}
        fun showProgress() {}
        fun hideProgress() {}
        fun setLoadingEnabled(enable: Boolean) {}
        fun showMessage(msg: String) {}
        fun onClose() {}
        fun showCostCards(items: List<CostCardAccountEntity>?) {}
        fun showAchievements(data: List<AchievementItemEntity>) {}
        fun onPaySuccess() {}
        fun onPayFailed() {}
        fun onRecharged() {}
    }
}
