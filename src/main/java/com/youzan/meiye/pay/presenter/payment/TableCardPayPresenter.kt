package com.youzan.meiye.pay.presenter.payment

import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.pay.repository.TableCardRepository
import com.youzan.meiye.payapi.model.TableCardPayResult
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Waits for the buyer's table-card payment of an order: counts down [WAIT_SECONDS] seconds and asks
 * the back end every [POLL_SECONDS] seconds whether the order was paid at the table card. When the
 * wait ends unpaid, the cashier may wait again or bind one of the unbound table-card payments.
 */
class TableCardPayPresenter : IPresenter {

    private var view: View? = null
    private val repository = TableCardRepository()
    /**
     * Holds both the count-down and the polling, so one clear() stops both. clear() rather than
     * unsubscribe() keeps it usable for the next startPay.
     */
    private val waiting = CompositeSubscription()
    private var bindSubscription: Subscription? = null

    override fun attach(view: IView) {
        this.view = view as View
    }

    override fun detach() {
        // Drops every running request before the view goes, so no callback comes after detach.
        stopPay()
        bindSubscription?.unsubscribe()
        view = null
    }

    /** Starts (again) the wait for the table-card payment of [orderNo]. */
    fun startPay(orderNo: String) {
        // Stopping first means a restart never runs two count-downs or two pollers side by side.
        stopPay()
        // interval's first tick comes after one second, so the full wait is shown right away.
        view?.onCountDown(WAIT_SECONDS)
        waiting.add(Observable.interval(1, TimeUnit.SECONDS)
                .take(WAIT_SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tick ->
                    val left = WAIT_SECONDS - tick.toInt() - 1
                    // tick counts from 0: with 60 seconds, tick 0 shows 59 and the last tick (59)
                    // shows 0.
                    view?.onCountDown(left)
                    // Reaching 0 also stops the polling, so no pay result arrives after the wait
                    // has ended.
                    if (left == 0) {
                        stopPay()
                        view?.onCountDownFinished()
                    }
                }, {}))
        // The first query goes out at once, then one every 3 seconds. concatMap runs the queries
        // one at a time, and ticks that come while it is behind are dropped rather than queued.
        waiting.add(Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .concatMap { repository.queryPayResult(orderNo) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.onRequestFinished()
                    // A null result or a realPay of 0 means not paid yet, so polling goes on.
                    if (result != null && result.realPay > 0) {
                        stopPay()
                        view?.onPaySuccess(result)
                    }
                }, {
                    // One failed query ends both the polling and the count-down; the wait must be
                    // started again.
                    stopPay()
                    view?.onRequestFinished()
                    view?.onRequestFailed()
                }))
    }

    /** Stops the count-down and the polling. */
    fun stopPay() {
        waiting.clear()
    }

    /** Binds the table-card payment [tableCardOrderNo] to the order [orderNo]: the order is paid by it. */
    fun payWithTableCard(tableCardOrderNo: String, orderNo: String) {
        // The wait is stopped so a poll result cannot report success alongside the bind.
        stopPay()
        view?.onLoadingChanged(true)
        // A new bind cancels one still in flight, so only the latest answer reaches the view.
        bindSubscription?.unsubscribe()
        bindSubscription = repository.bind(tableCardOrderNo, orderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.onLoadingChanged(false)
                    view?.onPaySuccess(result)
                }, { e ->
                    view?.onLoadingChanged(false)
                    view?.onPayFailed(e.message ?: "")
                })
    }

    interface View : IView {
        fun onLoadingChanged(visible: Boolean)

        fun onCountDown(countDown: Int)

        fun onCountDownFinished()

        fun onPaySuccess(payResult: TableCardPayResult)

        fun onPayFailed(msg: String)

        fun onRequestFailed()

        fun onRequestFinished()
    }

    companion object {
        /**
         * In seconds; also the number of count-down ticks.
         */
        private const val WAIT_SECONDS = 60
        private const val POLL_SECONDS = 3L
    }
}
