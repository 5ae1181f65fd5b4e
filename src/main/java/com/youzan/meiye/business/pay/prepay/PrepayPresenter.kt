/*
 * Binds a PrepayPayViewModel, and for order pay screens an AchievementViewModel, to the attached
 * view. onViewAttached registers observers that forward each LiveData to whichever of
 * RechargeContract.View2, PrepayView or PayContract.View2 the view implements, and the safe casts
 * skip the rest. Request methods only start view-model calls, and results reach the view only
 * through those observers, so onViewAttached must run first. Channel, account, cost card and swipe
 * queries set pending before they start, and the network error observer reads it to choose the
 * error screen.
 */
package com.youzan.meiye.business.pay.prepay

import android.arch.lifecycle.Observer
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.mvp.RechargeContract
import com.youzan.meiye.business.pay.viewmodel.AchievementViewModel
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.meiye.orderapi.model.achievement.AchievementItemEntity
import com.youzan.meiye.payapi.model.CheckPayResult
import com.youzan.meiye.payapi.model.PayInputEntity

class PrepayPresenter : BasePresenter<RechargeContract.View2>(), RechargeContract.Presenter<RechargeContract.View2>,
        PayContract.Presenter<IView> {

    /**
     * Both stay null until onViewAttached, and every call goes through ?., so earlier requests do
     * nothing.
     */
    private var viewModel: PrepayPayViewModel? = null
    private var achievementViewModel: AchievementViewModel? = null
    // which request a network error answers: the pay channels, the cost cards or another load
    private var pending: String? = null

    /**
     * Null for balance and recharge screens, which turns every payView()?. forward into a no-op
     * there.
     */
    private fun payView() = getView() as? PayContract.View2

    override fun onViewAttached() {
        viewModel = super.createViewModel(PrepayPayViewModel::class.java)?.apply {
            // The !! on the lifecycle owner and on the value means a missing owner, or a null
            // posted to these four LiveData, throws.
            rechargeCheckLiveData?.observe(getLifecycleOwner()!!, Observer {
                (getView() as? RechargeContract.View2)?.showRechargeResult(it!!)
            })
            rechargeErrorLiveData?.observe(getLifecycleOwner()!!, Observer {
                (getView() as? RechargeContract.View2)?.showError(it!!)
            })

            qrCodeLiveData?.observe(getLifecycleOwner()!!, Observer {
                (getView() as? RechargeContract.View2)?.showQrCode(it!!)
            })
            netExceptionLiveData?.observe(getLifecycleOwner()!!, Observer {
                // When the code equals targetErrorCode the view gets showWarning and then
                // showMessage with the same text; any other code gets only showMessage.
                if (it!!.code == targetErrorCode) {
                    (getView() as? RechargeContract.View2)?.showWarning(it.message!!)
                }
                (getView() as? RechargeContract.View2)?.showMessage(it.message!!)
            })
            // a balance payment (pay) ends in its check result or in a message
            payResultsLiveData.observe(getLifecycleOwner()!!, Observer {
                (getView() as? PrepayView)?.run {
                    // Loading goes off before the result is shown. Only the first result is passed
                    // on, and an empty or null list gives null.
                    onLoadingChanged(false)
                    onCheckResult(it?.firstOrNull())
                }
            })
            messageLiveData.observe(getLifecycleOwner()!!, Observer {
                (getView() as? PrepayView)?.run {
                    onLoadingChanged(false)
                    showMessage(it ?: "")
                }
            })
            // the order pay screens (PayContract) hear the same results through View2
            payResultsLiveData.observe(getLifecycleOwner()!!, Observer {
                // Example: two results both go to showPayResults, and the first also goes to
                // showPayResult. An empty or null list calls showPayResults with an empty list and
                // skips showPayResult.
                val results = it ?: emptyList()
                payView()?.showPayResults(results)
                results.firstOrNull()?.let { first -> payView()?.showPayResult(first) }
            })
            messageLiveData.observe(getLifecycleOwner()!!, Observer { payView()?.showError(it ?: "") })
            payChannelsLiveData.observe(getLifecycleOwner()!!, Observer { payView()?.showPayChannels(it) })
            prepayAccountsLiveData.observe(getLifecycleOwner()!!, Observer { payView()?.showPrepayAccounts(it) })
            costCardAccountsLiveData.observe(getLifecycleOwner()!!, Observer { payView()?.showCostCards(it) })
            // Only status 2 enables loading; any other value, null included, disables it.
            swipeCardStatusLiveData.observe(getLifecycleOwner()!!, Observer { payView()?.setLoadingEnabled(it == 2) })
            paySuccessLiveData.observe(getLifecycleOwner()!!, Observer { payView()?.onClose() })
            netWorkErrorObserver().observe(getLifecycleOwner()!!, Observer {
                // pending keeps the tag of the last request that set one, so an error from a call
                // that sets none, such as a payment, is routed by that older tag. "accounts",
                // "swipe" and null all fall to showEmpty.
                when (pending) {
                    "channels" -> payView()?.showRetry()
                    "costCards" -> payView()?.onPayFailed()
                    else -> payView()?.showEmpty()
                }
            })
        }
        // Created only for order pay screens; otherwise it stays null and loadAchievements and
        // cancelPay do nothing.
        if (getView() is PayContract.View2) {
            achievementViewModel = super.createViewModel(AchievementViewModel::class.java).apply {
                itemsLiveData.observe(getLifecycleOwner()!!, Observer { payView()?.showAchievements(it ?: emptyList()) })
                saveResultLiveData.observe(getLifecycleOwner()!!, Observer {
                    // A failed save posts null, which hides progress just like false does.
                    if (it == true) payView()?.showProgress() else payView()?.hideProgress()
                })
            }
        }
    }

    override fun selectChannel(payNo: String?, payType: String?) {
        // The tag is set before the query so that its error reaches showRetry.
        pending = "channels"
        viewModel?.queryPayChannels(payNo ?: "")
    }

    override fun loadPrepayAccounts(shopId: Long, accountNos: List<String>?) {
        pending = "accounts"
        viewModel?.queryPrepayAccounts(shopId, accountNos)
    }

    override fun loadAchievements(achievementList: List<AchievementItemEntity>) {
        achievementViewModel?.saveItems(achievementList)
    }

    override fun submitPayment(input: PayInputEntity) {
        // Wraps the input in a one-element list. Like submitBatch, it sets no pending tag and does
        // not turn loading on.
        viewModel?.submitPayInputs(listOf(input))
    }

    override fun submitBatch(inputs: List<PayInputEntity>) {
        viewModel?.submitPayInputs(inputs)
    }

    /**
     * The achievement screen loads the order's staff performance items with this.
     */
    override fun cancelPay(no: String) {
        achievementViewModel?.loadItems(no)
    }

    /**
     * The cost card tab loads the order's cost cards with this.
     */
    override fun printReceipt(no: String) {
        pending = "costCards"
        viewModel?.queryCostCards(no)
    }

    override fun recharge(payNo: String, channelCode: String, amount: Long) {}

    /**
     * The bank card tab pushes the order to the POS with this; onClose follows once it is paid.
     */
    override fun queryQrCode(no: String) {
        viewModel?.verifyOrderPaid(no)
    }

    override fun refresh() {}

    override fun checkPayStatus(no: String) {}

    /**
     * The bank card tab asks whether card swiping is open with this.
     */
    override fun releaseResources() {
        // A failed check falls to showEmpty; the status itself arrives through
        // swipeCardStatusLiveData.
        pending = "swipe"
        viewModel?.checkSwipeCardStatus()
    }

    override fun submitRecharge(payInputEntity: PayInputEntity) {
        viewModel?.submitRecharge(payInputEntity)
    }

    override fun checkRecharge(orderNo: String, authCode: String?, type: String?) {
        viewModel?.queryPayQrCode(orderNo, authCode, type)
    }

    /**
     * Pays the order from the member's stored balance (the balance tab's pay button); the view
     * hears the outcome through [PrepayView].
     */
    fun pay(payInput: PayInputEntity) {
        (getView() as? PrepayView)?.onLoadingChanged(true)
        // The loading turned on above is turned off by whichever of the payResults or message
        // observers fires.
        viewModel?.submitPayInputs(listOf(payInput))
    }

    /**
     * The balance pay screen.
     */
    interface PrepayView : IView {
        fun onCheckResult(checkPayResult: CheckPayResult?)
        fun showMessage(message: String)
        fun onLoadingChanged(isLoading: Boolean)
    }

    companion object {
        // Error code for which the view also shows a warning
        private var targetErrorCode = 100852
    }
}
