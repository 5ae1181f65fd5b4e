/*
 * Shows the main pane of an order detail screen and nests OrderDetailFragment inside it. initView
 * shows a loading state, reads orderNo from the arguments and places the child fragment into
 * detail_content. loadData then asks OrderDetailViewModel to load that order. Every order emitted
 * by orderLiveData is drawn by bindOrder, which runs bindTimeline and bindGroup first, and then by
 * bindBuyer; a null emission shows the empty view instead. The view model is obtained from the
 * parent fragment, so any fragment that asks that same parent for OrderDetailViewModel gets the
 * same instance and sees the same order.
 */
package com.youzan.meiye.order.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.text.TextUtils
import android.view.View

import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.order.R
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.viewmodel.OrderDetailViewModel
import com.youzan.meiye.ui.text.TimerTextView
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.splitfragment.fragment.BaseSplitFragment

import kotlinx.android.synthetic.main.order_master_fragment.*

class OrderMasterFragment : BaseSplitFragment() {
    // Assigned in initViewModel; loadData dereferences it, so initViewModel must have run before
    // any load.
    private lateinit var mOrderDetailViewModel: OrderDetailViewModel
    // Read from the "orderNo" argument in initView; when null or empty, loadData sends no request
    // and the loading state stays up.
    private var orderNo: String? = null

    // Runs on each tick of tv_time_count and measures the remaining time against the current
    // clock. For example, with endMillis one minute ahead, the row stays visible and shows the tip
    // string filled with DateUtil.formatElapsed(end, now). Once the end time has passed, the row
    // is hidden and its text cleared. The synthetic view reference is nullable here, so a tick
    // that arrives while the fragment has no view is ignored.
    private val timerListener: TimerTextView.OnTimerListener = object : TimerTextView.OnTimerListener {
        override fun onTimer(endMillis: Long, stepMillis: Long, tick: Int) {
            ZanLog.log(getLogTag(), " TimerTextView.OnTimerListener $tick")
            if (tv_time_count != null) {
                if (endMillis > System.currentTimeMillis()) {
                    tv_time_count!!.visibility = View.VISIBLE
                    tv_time_count!!.text = getString(R.string.deliver_time_count_tips,
                            DateUtil.formatElapsed(endMillis, System.currentTimeMillis()))
                } else {
                    tv_time_count!!.visibility = View.GONE
                    tv_time_count!!.text = ""
                }
            }
        }
    }

    companion object {
        /**
         * The bundle becomes the fragment's arguments; initView reads "orderNo" from it and passes
         * the whole bundle on to OrderDetailFragment.
         */
        fun newInstance(bundle: Bundle): OrderMasterFragment {
            val fragment = OrderMasterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.order_master_fragment

    // parentFragment!! throws if this fragment is not nested in another fragment. The observer is
    // tied to this fragment's lifecycle, so it only receives updates while that lifecycle is
    // active.
    override fun initViewModel() {
        super.initViewModel()
        mOrderDetailViewModel = ViewModelProviders.of(parentFragment!!,
                BaseViewModel.ActivityViewModelFactory(requireActivity())).get(OrderDetailViewModel::class.java)
        mOrderDetailViewModel.orderLiveData.observe(this, Observer<OrderDetailEntity?> { order ->
            if (order == null) {
                showEmptyView()
            } else {
                showContent()
                bindOrder(order)
                bindBuyer(order)
            }
        })
    }

    // Routes tv_time_count ticks to timerListener; the countdown itself is started only in
    // bindTimeline.
    override fun initListener() {
        tv_time_count.setOnTimerListener(timerListener)
    }

    // Passes its own arguments bundle to the child fragment, so both fragments receive the same
    // orderNo.
    override fun initView() {
        showLoading()
        orderNo = getSafeArguments().getString("orderNo")

        getChildNavigator().replaceFragment(OrderDetailFragment::class.java, R.id.detail_content, getSafeArguments())
    }

    // Shows loading again on each load; the result arrives through the orderLiveData observer
    // registered in initViewModel, not as a return value.
    override fun loadData() {
        super.loadData()
        if (!orderNo.isNullOrEmpty()) {
            showLoading()
            mOrderDetailViewModel.loadOrder(orderNo!!)
        }
    }

    // Each optional row is hidden when its source value is empty, so a previous order's value
    // never stays on screen. The guest rows come from extInfo for verify-ticket orders; otherwise
    // they come from reserveInfo, but only when it has a non-empty name or mobile. The "-"
    // fallback replaces only null values, so an order with reserveInfo holding a name and a null
    // mobile shows the name and "-". An empty-string mobile is shown as empty text.
    private fun bindOrder(order: OrderDetailEntity) {
        bindTimeline(order) // 设置订单倒计时、取消订单时间、完成订单时间、下单时间，预约单还要设置预约时间
        bindGroup(order) // 批次信息
        // header
        tv_status.text = order.orderStatusStr
        // order_info
        if (TextUtils.isEmpty(order.cashierName)) {
            tv_order_cashier.visibility = View.GONE
        } else {
            tv_order_cashier.visibility = View.VISIBLE
            tv_order_cashier.setRightText(order.cashierName)
        }
        tv_order_no.setRightText(order.orderNo)
        tv_order_no.setGuideLinePercent(0.3f)
        if (TextUtils.isEmpty(order.reserveOrderNo)) {
            tv_subscribe_order_no.visibility = View.GONE
        } else {
            tv_subscribe_order_no.visibility = View.VISIBLE
            tv_subscribe_order_no.setRightText(order.reserveOrderNo)
        }
        if (order.isVerifyTicketOrder) {
            // 验证券订单
            tv_subscribe_guest_name.visibility = View.VISIBLE
            tv_subscribe_guest_phone.visibility = View.VISIBLE
            tv_subscribe_guest_name.setRightText(order.extInfo?.guestName ?: "-")
            tv_subscribe_guest_phone.setRightText(order.extInfo?.guestMobile ?: "-")
        } else if (order.reserveInfo != null && (!TextUtils.isEmpty(order.reserveInfo?.name) ||
                        !TextUtils.isEmpty(order.reserveInfo?.mobile))) {
            tv_subscribe_guest_name.visibility = View.VISIBLE
            tv_subscribe_guest_phone.visibility = View.VISIBLE
            tv_subscribe_guest_name.setRightText(order.reserveInfo?.name ?: "-")
            tv_subscribe_guest_phone.setRightText(order.reserveInfo?.mobile ?: "-")
        } else {
            tv_subscribe_guest_name.visibility = View.GONE
            tv_subscribe_guest_phone.visibility = View.GONE
        }
        if (TextUtils.isEmpty(order.remark)) {
            tv_order_remark.visibility = View.GONE
        } else {
            tv_order_remark.visibility = View.VISIBLE
            tv_order_remark.setRightText(order.remark)
        }
    }

    // When groupInfo is null, the group time and people rows are left as they were, with no change
    // to their visibility. Each row is shown only for a positive value. The group number row needs
    // both a non-empty outBizNo and outBizType 101, the same type that bindTimeline checks for
    // orderState 40.
    private fun bindGroup(order: OrderDetailEntity) {
        order.groupInfo?.let {
            if (it.driverBeginTime > 0L) {
                tv_order_create_group_time.visibility = View.VISIBLE
                tv_order_create_group_time.setRightTextForDateTime(it.driverBeginTime)
            } else {
                tv_order_create_group_time.visibility = View.GONE
            }
            if (it.peopleNum > 0) {
                tv_order_group_people.visibility = View.VISIBLE
                tv_order_group_people.setRightText(getString(R.string.amount_unit_man, it.peopleNum))
            } else {
                tv_order_group_people.visibility = View.GONE
            }
        }
        if (!TextUtils.isEmpty(order.outBizNo) && order.outBizType == 101) {
            tv_order_group_no.visibility = View.VISIBLE
            tv_order_group_no.setRightText(order.outBizNo)
        } else {
            tv_order_group_no.visibility = View.GONE
        }
    }

    // Gender 1 picks ic_man and gender 2 picks ic_woman. Any other value leaves drawable null,
    // which clears the end drawable of the name. setCompoundDrawables draws using the drawable's
    // own bounds, so the 12dp square bounds must be set first. When buyer is null the buyer rows
    // are left untouched, but the buyerMemo row is still updated.
    private fun bindBuyer(order: OrderDetailEntity) {
        order.buyer?.let {
            // customer
            tv_customer_name.text = it.memberNameWithMemo
            var drawable: Drawable? = null
            if (order.buyer.gender == 1) {
                drawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_man, null)
            } else if (order.buyer.gender == 2) {
                drawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_woman, null)
            }
            drawable?.setBounds(0, 0, DensityUtil.dip2px(context, 12.0),
                    DensityUtil.dip2px(context, 12.0))
            tv_customer_name.setCompoundDrawables(null, null, drawable, null)
            tv_customer_phone.text = it.mobileWithCountryCode
            iv_customer.loadUrl(it.avatarFixed)
            if (TextUtils.isEmpty(order.buyer.memberNo)) {
                tv_member_no.visibility = View.GONE
            } else {
                tv_member_no.visibility = View.VISIBLE
                tv_member_no.setRightText(order.buyer.memberNo)
            }
            // The level is shown only when fullMember equals 1 and levelName is non-empty.
            if (order.buyer.fullMember == 1 && !TextUtils.isEmpty(order.buyer.levelName)) {
                tv_member_level.visibility = View.VISIBLE
                tv_member_level.setRightText(order.buyer.levelName)
            } else {
                tv_member_level.visibility = View.GONE
            }
        }
        if (TextUtils.isEmpty(order.buyerMemo)) {
            tv_member_message.visibility = View.GONE
        } else {
            tv_member_message.visibility = View.VISIBLE
            tv_member_message.setRightText(order.buyerMemo)
        }
    }

    // tv_time_count.destroy() runs on every bind, before any branch can call start. The
    // send-department row is hidden and the cashier-time label is reset to its default, so each
    // branch only overrides what it needs. Visibility and text are then chosen by orderState. A
    // state with no branch of its own falls into else, which shows tv_time_count and hides the
    // four time rows.
    private fun bindTimeline(order: OrderDetailEntity) {
        tv_time_count.destroy()
        tv_order_send_dept_name.visibility = View.GONE // 默认隐藏
        tv_order_cashier_time.setLeftText(getString(R.string.order_cashier_time)) // 支付时间 - 默认
        when {
            // Only this branch shows the cancel-time row, and it relabels that row and fills it
            // from finishTime.
            order.orderState == 99 -> {
                // 已取消
                tv_time_count.visibility = View.GONE
                tv_order_cancel_time.visibility = View.VISIBLE
                tv_order_finish_time.visibility = View.GONE
                tv_order_delivered_time.visibility = View.GONE
                tv_order_cashier_time.visibility = View.GONE

                tv_order_cancel_time.setLeftText(getString(R.string.order_cancel_time))
                tv_order_cancel_time.setRightTextForDateTime(order.finishTime) // 订单取消时间
            }
            // Inside state 40, type 8 takes precedence over outBizType 101 when both match. Only
            // the type 8 path shows the delivered row and the ship department.
            order.orderState == 40 -> {
                tv_time_count.visibility = View.GONE
                tv_order_cashier_time.visibility = View.VISIBLE
                tv_order_cancel_time.visibility = View.GONE
                if (order.type == 8) {
                    tv_order_finish_time.visibility = View.VISIBLE // 完成时间
                    tv_order_delivered_time.visibility = View.VISIBLE // 送抵时间

                    if (!TextUtils.isEmpty(order.shipDeptName)) {
                        tv_order_send_dept_name.visibility = View.VISIBLE
                        tv_order_send_dept_name.setRightText(order.shipDeptName)
                    }
                    tv_order_delivered_time.setRightTextForDateTime(order.shipTime)
                    tv_order_finish_time.setRightTextForDateTime(order.finishTime)
                    tv_order_cashier_time.setRightTextForDateTime(order.payTime)
                } else if(order.outBizType == 101){
                    tv_order_delivered_time.visibility = View.GONE // 送抵时间
                    tv_order_finish_time.visibility = View.VISIBLE // 完成时间
                    tv_order_finish_time.setRightTextForDateTime(order.finishTime)
                    tv_order_cashier_time.setRightTextForDateTime(order.payTime)
                } else {
                    tv_order_finish_time.visibility = View.GONE // 完成时间
                    tv_order_delivered_time.visibility = View.GONE // 送抵时间

                    tv_order_cashier_time.setRightTextForDateTime(order.finishTime) // 支付时间
                }
            }
            // Shows only the cashier-time row, filled from payTime.
            order.orderState == 32 -> {
                tv_time_count.visibility = View.GONE
                tv_order_cancel_time.visibility = View.GONE
                tv_order_finish_time.visibility = View.GONE
                tv_order_delivered_time.visibility = View.GONE
                tv_order_cashier_time.visibility = View.VISIBLE

                tv_order_cashier_time.setRightTextForDateTime(order.payTime)
            }
            order.orderState == 34 -> {
                if (order.isVerifyTicketOrder) {
                    // 验证券订单
                    tv_time_count.visibility = View.GONE
                    tv_order_cancel_time.visibility = View.GONE
                    tv_order_delivered_time.visibility = View.GONE
                    tv_order_cashier_time.visibility = View.VISIBLE

                    tv_order_cashier_time.setRightTextForDateTime(order.payTime)
                } else {
                    // 倒计时可能会有，取决于autoConfirmTime和当前时间的差值
                    if (order.autoConfirmTime > System.currentTimeMillis()) {
                        tv_time_count.visibility = View.VISIBLE
                        tv_time_count.start(order.autoConfirmTime, 1000L)
                    } else {
                        tv_time_count.visibility = View.GONE
                    }
                    tv_order_cancel_time.visibility = View.GONE
                    tv_order_finish_time.visibility = View.GONE
                    tv_order_delivered_time.visibility = View.VISIBLE
                    tv_order_cashier_time.visibility = View.VISIBLE

                    if (!TextUtils.isEmpty(order.shipDeptName)) {
                        tv_order_send_dept_name.visibility = View.VISIBLE
                        tv_order_send_dept_name.setRightText(order.shipDeptName)
                    }
                    tv_order_delivered_time.setRightTextForDateTime(order.shipTime)
                    tv_order_cashier_time.setRightTextForDateTime(order.payTime)
                }
            }
            // Shows tv_time_count without starting it in this method. It swaps the cashier-time
            // label and does not set that row's visibility, so the row keeps whatever visibility
            // it already had.
            order.orderState == 31 -> {
                tv_time_count.visibility = View.VISIBLE
                tv_order_cancel_time.visibility = View.GONE
                tv_order_finish_time.visibility = View.GONE
                tv_order_delivered_time.visibility = View.GONE
                tv_order_cashier_time.setLeftText(getString(R.string.order_repay_last_cashier_time))

                tv_order_cashier_time.setRightTextForDateTime(order.payTime)
            }
            else -> {
                tv_time_count.visibility = View.VISIBLE
                tv_order_cancel_time.visibility = View.GONE
                tv_order_finish_time.visibility = View.GONE
                tv_order_delivered_time.visibility = View.GONE
                tv_order_cashier_time.visibility = View.GONE
            }
        }
        // Only type 8 relabels the order-time row; for other types the row keeps its existing left
        // text. The create time is written in every case.
        if (order.type == 8) {
            tv_order_time.setLeftText(R.string.order_create_time)
        }
        tv_order_time.setRightTextForDateTime(order.createTime)
        // The reservation-time row is shown only for a positive reserveTime.
        if (order.reserveTime > 0) {
            tv_subscribe_time.visibility = View.VISIBLE
            tv_subscribe_time.setRightTextForDateTime(order.reserveTime)
        } else {
            tv_subscribe_time.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
