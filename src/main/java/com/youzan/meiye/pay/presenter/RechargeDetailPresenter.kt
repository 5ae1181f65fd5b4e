/*
 * When the view attaches, the presenter creates its PrepayPayViewModel and observes two results
 * with the view's lifecycle owner. loadSwipeCardStatus turns the progress on and starts the check,
 * and whichever observer fires turns the progress off again.
 */
package com.youzan.meiye.pay.presenter

import android.arch.lifecycle.Observer
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.business.pay.mvp.BasePresenter
import com.youzan.meiye.business.pay.viewmodel.PrepayPayViewModel

/**
 * The recharge payment page: whether this shop's POS takes bank cards (status 2) decides what its
 * bank-card tab shows.
 */
class RechargeDetailPresenter : BasePresenter<RechargeDetailPresenter.RechargeDetailView>() {

    /**
     * Null until onViewAttached runs; a load before then only shows the progress.
     */
    private var viewModel: PrepayPayViewModel? = null

    override fun onViewAttached() {
        viewModel = createViewModel(PrepayPayViewModel::class.java).apply {
            // The lifecycle owner must exist by now; the !! throws if it is null.
            swipeCardStatusLiveData.observe(getLifecycleOwner()!!, Observer {
                getView()?.showProgress(false)
                // A null status is passed on as 0.
                getView()?.onSwipeCardStatusLoaded(it ?: 0)
            })
            netWorkErrorObserver().observe(getLifecycleOwner()!!, Observer {
                getView()?.showProgress(false)
                getView()?.onSwipeCardStatusFailed()
            })
        }
    }

    fun loadSwipeCardStatus() {
        getView()?.showProgress(true)
        viewModel?.checkSwipeCardStatus()
    }

    interface RechargeDetailView : IView {
        fun onSwipeCardStatusFailed()

        fun onSwipeCardStatusLoaded(tabType: Int)

        fun showProgress(show: Boolean)
    }
}
