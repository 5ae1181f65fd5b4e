package com.youzan.meiye.pay.presenter.payment

import android.arch.lifecycle.Observer
import android.content.Intent
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel
import com.youzan.pay.sdk.PayEventBus

/**
 * Bank-card payment of an order on the POS: the order is pushed to the POS, and the card result
 * the POS cashier reports (through the pay SDK's event bus) ends the wait.
 */
class SwipeCardPresenter : BasePresenter<SwipeCardPresenter.SwipeCardView>() {

    private var viewModel: PrepayPayViewModel? = null
    private var orderNo: String? = null
    private var isRecharge = false

    /**
     * Kept in a field so the same listener object is registered and unregistered.
     */
    private val posListener = PayEventBus.Listener { onPosResult(it) }

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            paySuccessLiveData.observe(getLifecycleOwner()!!, Observer {
                // Once the order has reached the POS, the loading ends and the view waits for the
                // card.
                getView()?.onLoadingChanged(false)
                getView()?.onSwipeWaiting()
            })
            netWorkErrorObserver().observe(getLifecycleOwner()!!, Observer {
                getView()?.onLoadingChanged(false)
                getView()?.showErrorDialog(it ?: "")
            })
        }
        // Registered on attach and removed in detach. Without that removal the bus keeps this
        // presenter and keeps calling a gone view.
        PayEventBus.getInstance().register(posListener)
    }

    override fun detach() {
        // Unregistered first, so the bus stops calling in before the base detach runs.
        PayEventBus.getInstance().unregister(posListener)
        super.detach()
    }

    fun initOrder(orderNo: String, isRecharge: Boolean) {
        this.orderNo = orderNo
        this.isRecharge = isRecharge
    }

    /** Sends the order to the POS, where the card is swiped. */
    fun swipeCard(orderNo: String) {
        getView()?.onLoadingChanged(true)
        viewModel?.verifyOrderPaid(orderNo)
    }

    private fun onPosResult(result: Intent) {
        // Other actions on the bus are ignored, as are results that arrive before initOrder has
        // set an order number.
        if (result.action != POS_PAY_ACTION || orderNo == null) {
            return
        }
        // A missing success extra counts as failure, and a missing message shows an empty error.
        if (result.getBooleanExtra("sunmi_result_success", false)) {
            getView()?.notifySwipeSuccess()
        } else {
            getView()?.showErrorDialog(result.getStringExtra("sunmi_result_message") ?: "")
        }
    }

    interface SwipeCardView : IView {
        fun onLoadingChanged(isLoading: Boolean)

        fun onSwipeWaiting()

        fun showErrorDialog(message: String)

        fun notifySwipeSuccess()
    }

    companion object {
        /** The action of the card results the POS cashier hands to the pay SDK's event bus. */
        private const val POS_PAY_ACTION = "com.youzan.sunmipos.pay.action"
    }
}
