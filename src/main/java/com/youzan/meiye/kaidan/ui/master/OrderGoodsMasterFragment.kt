/*
 * Hosts the order goods screen as a split container with three radio tabs (services, products and
 * member goods) and shows the child list fragment for whichever tab is checked. Member change
 * intents from the event bus, picked out by ActionFilter, show or hide the member tab and load
 * that member's goods rights through MemberGoodsWithRightViewModel. Its hasRights result then
 * moves to or away from the member tab. currentMemberId and forceReload together decide when
 * rights are fetched again, and the member id is handed to the member tab's fragment.
 */
package com.youzan.meiye.kaidan.ui.master

import android.app.Activity
import android.content.Intent
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.removeFragment
import com.youzan.meiye.kaidan.viewmodel.MemberGoodsWithRightViewModel
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.splitfragment.fragment.SplitFragmentContainer

import kotlinx.android.synthetic.main.fragment_order_goods_list.*

class OrderGoodsMasterFragment : SplitFragmentContainer(), RadioGroup.OnCheckedChangeListener {

    private var memberGoodsViewModel: MemberGoodsWithRightViewModel? = null
    // Set on every visibility change, so the next member intent reloads rights even for the same
    // member; cleared after a load or on hide.
    private var forceReload: Boolean = false
    // Member whose rights were last loaded; 0 means none, so any positive id counts as new.
    private var currentMemberId: Long? = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_goods_list
    }

    // A true hasRights switches to the member tab; false or null only moves to services if the
    // member tab was checked.
    private fun selectTab(show: Boolean?) {
        if (show == true) {
            order_member_goods.performClick()
        } else if (order_member_goods.isChecked) {
            order_goods_services.performClick()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            restoreSelectedTab()
        }
        forceReload = true
    }

    override fun initView() {
        memberGoodsViewModel = ViewModelProviders.of(this, BaseViewModel.Factory(activity as Activity)).get(MemberGoodsWithRightViewModel::class.java)
        memberGoodsViewModel?.hasRights?.observe(this, Observer { selectTab(it) })
        order_goods_rg_status.setOnCheckedChangeListener(this)
    }


    private fun showMemberGoods(memberId: Long, entity: MemberDetailEntity?) {
        order_member_goods_line.visibility = View.VISIBLE
        order_member_goods.visibility = View.VISIBLE
        entity?.let { memberGoodsViewModel?.updateMemberDetail(it) }
        // For example, with 42 loaded and no forced reload, a second intent for 42 only updates
        // visibility and details, while 57 triggers a new load.
        if (currentMemberId == null || currentMemberId != memberId || forceReload) {
            currentMemberId = memberId
            memberGoodsViewModel?.loadGoodsRightsWithStatus(currentMemberId!!)
            forceReload = false
            // RadioGroup fires no change for an already checked button, so the member tab is
            // re-shown by hand to pass the new member id.
            if (order_member_goods.isChecked) {
                onCheckedChanged(order_goods_rg_status, order_member_goods.id)
            }
        }
    }


    private fun toggleMemberGoods(showMember: Boolean, memberId: Long, entity: MemberDetailEntity?) {
        if (showMember && memberId > 0) {
            showMemberGoods(memberId, entity)
        } else {
            hideMemberGoods()
        }
    }


    // Missing extras fall back to false and 0, which hides the member tab.
    private fun observeMemberIntents() {
        subscriptions().add(EventBus.getInstance().toObservable<Intent?>()
                .filter(ActionFilter)
                .subscribe { intent ->
                    toggleMemberGoods(
                            intent?.getBooleanExtra("order_member_opera_params", false) ?: false,
                            intent?.getLongExtra("order_member_id_params", 0L) ?: 0L,
                            intent?.getParcelableExtra("order_member_entity_params")
                    )
                }
        )
    }

    private fun hideMemberGoods() {
        currentMemberId = 0L
        forceReload = false
        order_member_goods_line.visibility = View.GONE
        order_member_goods.visibility = View.GONE
        if (order_member_goods.isChecked) {
            order_goods_services.performClick()
        }
        // Also drops the member goods list fragment from the container.
        getSplitManager().removeFragment(getContainerId(), GoodsServiceWithRightListFragment::class.java)
    }


    private fun restoreSelectedTab() {
        // show_service_tab is one-shot: it picks services or products once and is removed, so
        // later visibility changes fall back to the default branch.
        if (pageParams().containsKey("show_service_tab")) {
            if (pageParams().getBoolean("show_service_tab")) {
                order_goods_services.performClick()
            } else {
                order_goods_product.performClick()
            }
            pageParams().remove("show_service_tab")
        } else if (!order_member_goods.isChecked) {
            order_goods_services.performClick()
        }
    }

    override fun getContainerId(): Int {
        return R.id.order_goods_master_container
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.order_goods_services) {
            showFragment(checkedId, GoodsServiceListFragment::class.java, pageParams())
        } else if (checkedId == R.id.order_goods_product) {
            showFragment(checkedId, GoodsProductListFragment::class.java, pageParams())
        } else if (checkedId == R.id.order_member_goods) {
            // Copies the page params so adding the member id leaves the shared bundle unchanged.
            showFragment(checkedId, GoodsServiceWithRightListFragment::class.java, Bundle(pageParams()).apply {
                putLong("order_member_id_params", currentMemberId ?: 0)
            })
        }
    }

    override fun initData() {
        restoreSelectedTab()
        observeMemberIntents()
    }
}
