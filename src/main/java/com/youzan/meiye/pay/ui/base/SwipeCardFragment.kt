/*
 * Shows card-swipe payment for one order, driven by a PrepayPresenter through the PayContract view
 * interface. It reads the order from the "order_detail" argument and displays the remaining amount
 * to pay. Each time it becomes visible with a view, it rereads the arguments and rebuilds its
 * views. setLoadingEnabled switches between the active and inactive layouts. In the active state
 * the tip button asks the presenter to query a QR code for the order number; otherwise the button
 * opens a web page. onClose disables that button, a five-second timer re-enables it, and the timer
 * is cancelled when the view is destroyed.
 */
package com.youzan.meiye.pay.ui.base

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.core.webview.ZanWebViewActivity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import kotlinx.android.synthetic.main.layout_swipe_card.*

/**
 * 用于刷卡支付的 Fragment
 */
@AutoLifePresenterClass
class SwipeCardFragment : MvpBaseFragment(), PayContract.View2 {

    // Only read, as the last argument to updatePrice; nothing in this class changes it from false.
    private var editable = false
    private var orderDetail: OrderDetailEntity? = null

    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutResId(): Int = R.layout.layout_swipe_card

    fun onEnabledChanged(enabled: Boolean) {

    }

    override fun initArguments() {
        // Yields null when the argument is absent, and initViews then throws on remainPayPrice!!.
        orderDetail = getArgs().getParcelable("order_detail")
    }


    override fun initViews() {
        btn_swipe_card_tip_btn.setOnClickListener {
            // The active layout's visibility, set by setLoadingEnabled, decides whether the tap
            // queries the presenter or opens the web page.
            if (swipe_active_layout?.visibility == View.VISIBLE) {
                orderDetail?.let {
                    // An empty or null order number sends neither the query nor the analytics
                    // click event.
                    if (!TextUtils.isEmpty(orderDetail?.orderNo)) {
                        (getPresenter() as PayContract.Presenter<IView>?)?.queryQrCode(orderDetail?.orderNo!!)
                        AnalyticsFacade.getInstance().trackViewClick(btn_swipe_card_tip_btn, "p_pay_send_pos")
                    }
                }
            } else {
                openGoodsPage()
            }
        }
        // Throws if the order or its remainPayPrice is null; the converted amount is shown, and
        // the raw value is passed alongside it.
        swipe_card_inputview.updatePrice(AmountUtil.centsToYuanLong(orderDetail?.remainPayPrice!!), orderDetail?.remainPayPrice!!, editable)
        (getPresenter() as PayContract.Presenter<IView>?)?.releaseResources()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check keeps initViews from touching synthetic views before the view exists or
        // after it is gone.
        if (isVisibleToUser && view != null) {
            initArguments()
            // Reruns the full setup, so the click listener is set again and releaseResources is
            // called again on every visible switch.
            initViews()
        }
    }

    override fun onClose() {
        // !! throws if the button's view is gone when the presenter calls onClose.
        btn_swipe_card_tip_btn!!.isEnabled = false
        startTimeout()
    }

    override fun setLoadingEnabled(enable: Boolean) {
        // Loading is hidden in both branches before the layouts are switched.
        hideLoading()
        if (enable) {
            swipe_active_layout?.visibility = View.VISIBLE
            swipe_inActive_layout?.visibility = View.GONE
            btn_swipe_card_tip_btn.visibility = View.VISIBLE
            btn_swipe_card_tip_btn.text = getString(R.string.swipe_card_btn)
        } else {
            swipe_active_layout?.visibility = View.GONE
            swipe_inActive_layout?.visibility = View.VISIBLE
            // INVISIBLE keeps the button's layout space, while the inactive layout takes the place
            // of the GONE active one.
            btn_swipe_card_tip_btn.visibility = View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending re-enable from firing after the view is torn down.
        cancelTimeout()
    }

    override fun onRetry() {
        super.onRetry()
        (getPresenter() as PayContract.Presenter<IView>?)?.releaseResources()
    }

    override fun showEmpty() {
        showEmptyView()
    }

    private fun openGoodsPage() {
        val intent = Intent(activity, ZanWebViewActivity::class.java)
        intent.putExtra("WEB_VIEW_URL", "https://store.example/v2/goods/item?scan=1&from=groupmessage&sf=wx_sm")
        startActivity(intent)
    }

    // 防止重复点击：5 秒后恢复按钮可用
    private fun startTimeout() {
        // 5000 ms in total with 1000 ms ticks; each call replaces the field with a new timer.
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // The safe call skips the update when the synthetic lookup finds no button.
                btn_swipe_card_tip_btn?.isEnabled = true
            }
        }
        countDownTimer?.start()
    }

    fun cancelTimeout() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    override fun providePresenter(): IPresenter {
        // Calls createPresenter, so every call gets a newly built PrepayPresenter.
        return createPresenter() as IPresenter
    }

    override fun createPresenter(): PayContract.Presenter<IView> {
        return PrepayPresenter() as PayContract.Presenter<IView>
    }
}
