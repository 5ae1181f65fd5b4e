package com.youzan.meiye.kaidan.ui.detail

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Parcelable
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.core.constants.order.OrderConstants
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierSplitFragment
import com.youzan.meiye.kaidan.car.KaiDanCarFragment
import com.youzan.meiye.kaidan.container.CashierWorkHostContainer
import com.youzan.meiye.kaidan.viewmodel.car.CarShareViewModel
import com.youzan.meiye.kaidan.viewmodel.kaidan.KaidanViewModel
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity

/**
 * The order page of the older open-an-order page (CreateOrderContainer's detail, beside the goods
 * tabs of OrderGoodsMasterFragment): the desk's order cart (KaiDanCarFragment: items, member, staff,
 * gifts, points, remark, coupon, save and pay) with its operate pages over it, joined to the tabs'
 * events: a goods item chosen there (or in the SKU picker) goes into the order, and each change of the
 * order's member is told to the tabs (their member-rights tab).
 */
class OperateOrderFragment : CashierWorkHostContainer() {

    override fun getLayoutId(): Int = R.layout.fragment_operate_order

    override fun initView() {
        showCarFragment<BaseCashierSplitFragment>(KaiDanCarFragment::class.java, getArgs())
    }

    override fun initData() {
        // the cart keeps its order and member in view models of its parent page, this one
        val kaidanViewModel = getFragmentViewModel(KaidanViewModel::class.java, this)
        // Every bus event passes here, and only choice-result intents go on. Errors go to
        // OperateOrderErrorIgnorer rather than the default handler.
        subscriptions().add(EventBus.getInstance().toObservable<Any>()
                .filter { it is Intent && it.action == OrderConstants.OrderChoiceActions.choiceResultAction }
                .subscribe({
                    val item = (it as Intent).getParcelableExtra<OrderItemEntity?>("choice_result_goods")
                    // A result intent without a goods extra is dropped, and the order is left as
                    // it was.
                    if (item != null) {
                        kaidanViewModel.submitWithRight(item, null)
                    }
                }, OperateOrderErrorIgnorer))
        // Observed with this fragment as lifecycle owner, so the posts stop once it is destroyed.
        // Every change posts, including the change to no member.
        getFragmentViewModel(CarShareViewModel::class.java, this).getMemberLiveData().observe(this, Observer { member ->
            val intent = Intent(OrderConstants.OrderChoiceActions.MEMBER_CHANGED)
            // With no member the tabs get false and id 0L.
            intent.putExtra("order_member_opera_params", member != null)
            intent.putExtra("order_member_id_params", member?.yzUid ?: 0L)
            // the tabs read a member detail; the cart has one once its detail request answers (then this runs again)
            intent.putExtra("order_member_entity_params", member as? MemberDetailEntity as Parcelable?)
            EventBus.getInstance().post(intent)
        })
    }
}
