package com.youzan.meiye.pay.ui

import android.content.Intent
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.payapi.PayConstants
import com.youzan.pay.sdk.PayEventBus
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer
import rx.subscriptions.CompositeSubscription

/**
 * The payment page of PayActivity: the order preview (PayMasterFragment) beside the payment
 * detail the master opens. A payment made in the detail (or on the POS) reloads the master, which
 * then opens the success page or the payment of what is left.
 */
class PayFragmentContainer : SplitFragmentContainer() {

    private val subscriptions = CompositeSubscription()
    /**
     * Kept so payment events can reload it; set when the master is created.
     */
    private var master: PayMasterFragment? = null

    /**
     * One instance is kept so unregister removes the same listener that was registered.
     */
    private val posListener = PayEventBus.Listener { reloadOrder() }

    override fun createMasterFragment(): BaseSplitFragment {
        // The master reads the order number from the activity's extras.
        return PayMasterFragment().apply {
            arguments = this@PayFragmentContainer.arguments
            master = this
        }
    }

    override fun initData() {
        subscriptions.add(RxBus.getInstance().observeIntents().subscribe { obj ->
            val action = (obj as? Intent)?.action
            // Only these two actions reload; other events, and anything that is not an Intent, are
            // ignored.
            if (action == PayConstants.PAY_SUCCESS || action == PayConstants.PREPAY_COMBINATION_SUCCESS) {
                reloadOrder()
            }
        })
        PayEventBus.getInstance().register(posListener)
    }

    private fun reloadOrder() {
        // Events can arrive while the master is not added; the reload is then skipped.
        master?.takeIf { it.isAdded }?.refreshData()
    }

    override fun onDestroyView() {
        // Both sources are dropped with the view, so no reload comes after it is gone.
        subscriptions.clear()
        PayEventBus.getInstance().unregister(posListener)
        super.onDestroyView()
    }
}
