/*
 * Shows an order's payment channels as a horizontal tab strip and hosts the chosen channel's
 * detail screen below it. refreshData reads the order from the arguments and asks the prepay
 * presenter for channels. The presenter answers through showPayChannels, which fills the adapter
 * and picks a default tab. Both the default pick and user taps go through selectPayment, which
 * swaps the detail fragment through the navigator and logs an analytics event. Subclasses only map
 * a channel to its detail fragment class. A bad order argument or an empty channel list ends in a
 * dialog that finishes the activity.
 */
package com.youzan.meiye.pay.ui.base

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.presenter.IPresenter
import com.youzan.meiye.base.presenter.IView
import com.youzan.meiye.base.utils.AppUtils
import com.youzan.meiye.business.pay.mvp.PayContract
import com.youzan.meiye.business.pay.prepay.PrepayPresenter
import com.youzan.meiye.core.adapter.SelectableAdapter
import com.youzan.meiye.core.fragment.MvpBaseFragment
import com.youzan.meiye.core.helper.KeyboardDetector
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.pay.R
import com.youzan.meiye.payapi.model.PayChannelsEntity
import com.youzan.meiye.payapi.model.PaymentEntity
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.fragment_abs_pay_tab.*

abstract class AbsPayTabFragment : MvpBaseFragment(), PayContract.View2, HeaderClickDispatcher.ClickListener {

    // Set by refreshData from the "order_detail" argument and read by hasPrepaidBalance and by
    // subclasses through getOrderDetail.
    private var orderDetail: OrderDetailEntity? = null

    private var payChannels: PayChannelsEntity? = null

    // Created in initView, so calls made through ?. before then do nothing.
    private var adapter: PayChannelAdapter? = null

    // Called only from selectPayment, and only for enabled channels; the returned class is shown
    // in R.id.pay_detail_content.
    abstract fun getDetailFragmentClass(paymentEntity: PaymentEntity): Class<Fragment>

    protected fun getOrderDetail(): OrderDetailEntity? {
        return orderDetail
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_abs_pay_tab
    }

    override fun createPresenter(): PayContract.Presenter<IView> {
        return PrepayPresenter()
    }

    override fun onCreatePresenter(): IPresenter {
        return createPresenter() as IPresenter
    }

    override fun initView() {
        adapter = PayChannelAdapter(ArrayList())
        // The fragment itself is the item click listener, so taps arrive in onClick.
        tab_recycler_view?.setOnItemClickListener(this)
        tab_recycler_view?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tab_recycler_view?.adapter = adapter
    }

    override fun initData() {
        refreshData()
    }

    // Reloads only while the "is_new_order_pay" flag is set; refreshData removes it, so later
    // visibility changes do not reload unless the flag is put back.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (getArgs().getBoolean("is_new_order_pay")) {
                refreshData()
            }
        }
    }

    fun refreshData() {
        showLoading()
        // Removed before the order check, so the flag is used up even when the order turns out to
        // be missing.
        getArgs().remove("is_new_order_pay")
        orderDetail = getArgs().getParcelable("order_detail")
        // A null order or an empty order number gets both a toast and a closing dialog, and the
        // presenter is not called.
        if (orderDetail == null || TextUtils.isEmpty(orderDetail?.orderNo)) {
            ToastUtil.show(R.string.intent_error)
            showErrorDialog(getString(R.string.intent_error))
            return
        }
        (getPresenter() as PayContract.Presenter<IView>?)?.selectChannel(orderDetail?.orderNo!!, null)
    }

    // The list order is default channels then custom ones, and the adapter is refilled with that
    // same list, so list indices equal adapter positions.
    override fun showPayChannels(payChannelsEntity: PayChannelsEntity?) {
        payChannels = payChannelsEntity
        val list = buildPaymentList(payChannels!!)
        adapter?.clearData()
        adapter?.addData(list)
        // On an empty list the adapter is left cleared and no tab is selected.
        if (list.isEmpty()) {
            showErrorDialog(getString(R.string.pay_payment_list_empty))
            return
        }
        // Default selection: value card, then WeChat/Alipay, then cash, then the first enabled channel
        var selectItem: Pair<PaymentEntity, Int>? = findValueCardPayment(list)
        if (null == selectItem) {
            selectItem = findThirdPartyPayment(list)
        }
        if (null == selectItem) {
            selectItem = findCashPayment(list)
        }
        if (null == selectItem) {
            // buildPaymentList marks every channel enabled, so this returns index 0 for any
            // non-empty list.
            selectItem = findFirstEnabledPayment(list)
        }
        if (null == selectItem) {
            showErrorDialog(getString(R.string.pay_payment_list_empty))
        } else {
            selectPayment(selectItem.first, selectItem.second)
        }
    }

    override fun showRetry() {
        showErrorView()
    }

    fun selectPayment(payment: PaymentEntity?, index: Int) {
        // A negative index or a disabled channel is ignored without feedback.
        if (null == payment || index < 0) {
            return
        }
        if (!payment.isEnable) {
            return
        }
        val targetClass = getDetailFragmentClass(payment)
        adapter?.selectAndRefresh(tab_recycler_view, index)
        // The detail fragment gets a copy of this fragment's arguments plus the chosen channel
        // under "pay_channels".
        val args = Bundle()
        args.putAll(getArgs())
        args.putParcelable("pay_channels", payment)
        val fragmentSwitcher = getNavigator()
        fragmentSwitcher.show(targetClass, R.id.pay_detail_content, args)

        //埋点
        val type = when {
            payment.isCustomize -> "mark"
            (payment.isAlipay() || payment.isWeChat()) -> "thirdpay"
            payment.isCash() -> "cash"
            payment.isValueCard() -> "memberBalance"
            payment.isSwipeCard() -> "pos"
            else -> "cash"
        }
        AnalyticsFacade.getInstance().trackViewClick(tab_recycler_view, "p_pay_choose_channel", "type", type)
    }

    // Either source may be null. Setting isEnable mutates the entities that payChannels also
    // holds.
    private fun buildPaymentList(paymentChannels: PayChannelsEntity): List<PaymentEntity> {
        val allPayment = ArrayList<PaymentEntity>()
        val paymentEntities = paymentChannels.defaultChannels
        if (paymentEntities != null) {
            allPayment.addAll(paymentEntities)
        }
        val customs = paymentChannels.customizeChannels
        if (customs != null && customs.size > 0) {
            allPayment.addAll(customs)
        }
        for (paymentEntity in allPayment) {
            paymentEntity.isEnable = true
        }
        return allPayment
    }

    override fun onClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        // Positions match the indices of the built list, so the tapped tab's index is passed
        // straight through.
        selectPayment(adapter?.getItem(position), position)
    }

    private fun findValueCardPayment(allPayment: List<PaymentEntity>): Pair<PaymentEntity, Int>? {
        if (hasPrepaidBalance()) {
            for (i in allPayment.indices) {
                if (allPayment[i].isValueCard() && allPayment[i].isEnable) {
                    return Pair(allPayment[i], i)
                }
            }
        }
        return null
    }

    private fun findThirdPartyPayment(allPayment: List<PaymentEntity>): Pair<PaymentEntity, Int>? {
        if (isThirdPayAvailable()) {
            for (i in allPayment.indices) {
                if ((allPayment[i].isWeChat() || allPayment[i].isAlipay()) && allPayment[i].isEnable) {
                    return Pair(allPayment[i], i)
                }
            }
        }
        return null
    }

    private fun findCashPayment(allPayment: List<PaymentEntity>): Pair<PaymentEntity, Int>? {
        for (i in allPayment.indices) {
            if (allPayment[i].isCash() && allPayment[i].isEnable) {
                return Pair(allPayment[i], i)
            }
        }
        return null
    }

    private fun findFirstEnabledPayment(allPayment: List<PaymentEntity>): Pair<PaymentEntity, Int>? {
        for (i in allPayment.indices) {
            if (allPayment[i].isEnable) {
                return Pair(allPayment[i], i)
            }
        }
        return null
    }

    private fun isThirdPayAvailable(): Boolean {
        // Decides whether WeChat or Alipay may become the default tab.
        return KeyboardDetector.hasHardwareKeyboard(context) || AppUtils.isPosDevice(context)
    }

    private fun hasPrepaidBalance() =
            orderDetail?.buyer != null && orderDetail?.buyer?.prepaidBalance!! > 0

    private fun showErrorDialog(error: String) {
        // The dialog cannot be cancelled; its only button finishes the host activity.
        DialogUtil.showDialog(activity!!, null,
                error,
                getString(R.string.positive), null, DialogInterface.OnClickListener { _, _ ->
            activity?.finish()
        }, null, false)
    }

    override fun setRefreshing(refreshing: Boolean) {
    }

    // Custom channels show subChannelName with the sub label visible; other channels show
    // channelName with it hidden. Text enabled state follows isEnable.
    inner class PayChannelAdapter(data: List<PaymentEntity>) : SelectableAdapter<PaymentEntity>(R.layout.pay_channel_item_layout, data) {

        private val placeholderDrawable: Drawable = ColorDrawable(ResourcesCompat.getColor(resources, R.color.transparent, null))

        override fun bindData(helper: ViewHolder?, position: Int, data: PaymentEntity?) {
            super.bindData(helper, position, data)
            val channelName = helper?.getView(R.id.tab_tv) as TextView
            val channelSub = helper?.getView(R.id.tab_sub) as TextView
            channelName.text = if (data!!.isCustomize!!) data.subChannelName else data.channelName
            channelSub.visibility = if (data.isCustomize!!) View.VISIBLE else View.GONE
            channelName.isEnabled = data.isEnable!!
        }

        /**
         * Selection is shown by the selected state of tab_content and by tab_corner, which is
         * visible only on the selected index.
         */
        override fun onBackgroundApplied(rootView: View, position: Int) {
            val content = rootView.findViewById<View>(R.id.tab_content)
            content.isSelected = position == getSelectedIndex()

            val corner = rootView.findViewById<View>(R.id.tab_corner)
            corner.visibility = if (position != getSelectedIndex()) View.GONE else View.VISIBLE
        }

        /**
         * Both states return the same transparent drawable, so background swapping changes nothing
         * visible and onBackgroundApplied carries the selection look.
         */
        override fun getNormalItemDrawable(position: Int): Drawable? {
            return placeholderDrawable
        }

        override fun getSelectedItemDrawable(position: Int): Drawable? {
            return placeholderDrawable
        }

    }
}
