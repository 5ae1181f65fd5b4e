/*
 * Hosts the member and potential-customer lists in one container, and a radio group picks which
 * list is the content. An add button and a filter button are shared by both tabs. The filter
 * button only posts a member or potential filter-action intent over RxBus. The list pages reply
 * with filter-success intents whose boolean extra sets memberFilterActive or
 * potentialFilterActive, and updateFilterStyle shows the flag of the checked tab as bold
 * theme-colored or normal text. The add button follows canAddCustomer, which a permission check
 * sets at setup and again whenever the account's permission keys change.
 */
package com.youzan.meiye.member.ui.list

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Typeface
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.constants.MemberEventNames
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.edit.MemberAddActivity
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.SplitFragmentContainer
import rx.functions.Action1

/**
 * 将会员与潜在会员展示在中台里。
 */
class MemberMasterFragment : SplitFragmentContainer(), RadioGroup.OnCheckedChangeListener {

    override fun getLayoutResId() = R.layout.fragment_member_master_layout

    //是否有新建顾客权限
    private var canAddCustomer: Boolean = false
    //是否为筛选条件会员标记
    private var memberFilterActive: Boolean = false
    //是否为筛选条件潜在顾客标记
    private var potentialFilterActive: Boolean = false

    override fun setupView() {
        observeFilterBroadcasts()
        //观察到了美业账户权限变更
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer<List<String>?> {
            refreshViewByBizPerm()
        })
        //点击新建顾客
        onYzClickWithTrigger(requireView().findViewById<TextView>(R.id.tv_add_customer)) {
            // The tracked type and the add-type extra both follow the checked tab. The member tab
            // gives "member" and 2, and the potential tab gives "custom" and 1.
            AnalyticsFacade.getInstance()
                    .trackViewClick(view,"p_member_add_from_member_list","type",if (requireView().findViewById<RadioGroup>(R.id.rg_status)
                                    .checkedRadioButtonId == R.id.rb_member)"member" else "custom")
            startActivity(Intent(context, MemberAddActivity::class.java).apply {
                putExtra("member_master_add_type", if (requireView().findViewById<RadioGroup>(R.id.rg_status)
                            .checkedRadioButtonId == R.id.rb_member) {
                    2
                } else {
                    1
                })
            })
        }
        //筛选顾客
        onYzClickWithTrigger(requireView().findViewById<TextView>(R.id.tv_customer_filter)) {
            onCustomerFilterClick()
        }
        //初始化选中会员
        requireView().findViewById<RadioGroup>(R.id.rg_status).setOnCheckedChangeListener(this)
        // When this click changes the checked button, onCheckedChanged runs and switches in
        // MemberListFragment. That needs the listener set on the line above.
        requireView().findViewById<RadioButton>(R.id.rb_member).performClick()
        // Runs the permission check once at setup, so the add button is set even before any
        // permission change is observed.
        refreshViewByBizPerm()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Both tabs restyle the filter button for the newly checked tab's flag, reapply add-button
        // visibility, relabel the add button and switch the content fragment with the container's
        // args. Any other id reaches only the tracking call.
        when (checkedId) {
            R.id.rb_member -> {
                updateFilterStyle()
                updateAddButtonVisibility()
                requireView().findViewById<TextView>(R.id.tv_add_customer).text =
                        getString(R.string.member_tab_member_add)
                switchContent(MemberListFragment::class.java, args)
            }
            R.id.rb_potential -> {
                updateFilterStyle()
                updateAddButtonVisibility()
                requireView().findViewById<TextView>(R.id.tv_add_customer).text =
                        getString(R.string.member_tab_potential_add)
                switchContent(MemberPotentialListFragment::class.java, args)
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    private fun observeFilterBroadcasts() {
        // Only filter-success intents are used here, and a missing extra reads as false, shown as
        // an inactive filter. A success for the unchecked tab still sets that tab's flag, but the
        // style follows the checked tab, so the change shows only after switching tabs.
        compositeSubscription.add(RxBus.getInstance().observeIntents()
                .subscribe(Action1<Intent> { intent ->
                    when (intent?.action) {
                        MemberEventNames.MemberEvents.memberFilterSuccess -> {
                            memberFilterActive = intent.getBooleanExtra("member_has_filter_entity",false)
                            updateFilterStyle()
                        }
                        MemberEventNames.MemberEvents.potentialFilterSuccess -> {
                            potentialFilterActive = intent.getBooleanExtra("member_has_filter_entity",false)
                            updateFilterStyle()
                        }
                        else -> {
                        }
                    }
                }, MasterErrorIgnorer.get()))

    }

    private fun updateAddButtonVisibility() {
        if (canAddCustomer.not()) {
            requireView().findViewById<TextView>(R.id.tv_add_customer).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_add_customer).visibility = View.VISIBLE
        }
    }

    /**
     * The checked tab decides which action is posted; MemberListFragment answers the member action
     * by opening its filter dialog.
     */
    private fun onCustomerFilterClick() {
        AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.tv_customer_filter),"p_member_list_filter_click")
        if (requireView().findViewById<RadioGroup>(R.id.rg_status).checkedRadioButtonId == R.id.rb_member) {
            //发送会员筛选广播
            RxBus.getInstance().post(Intent(MemberEventNames.MemberEvents.memberFilterAction))
        } else {
            //发送潜客筛选广播
            RxBus.getInstance().post(Intent(MemberEventNames.MemberEvents.potentialFilterAction))
        }
    }

    private fun updateFilterStyle() {
        // For example, with the member tab checked and memberFilterActive true, the button turns
        // bold and theme-colored even if potentialFilterActive is false.
        val hasFilter = if (requireView().findViewById<RadioGroup>(R.id.rg_status).checkedRadioButtonId == R.id.rb_member) {
            memberFilterActive //是否选用了会员筛选条件
        } else {
            potentialFilterActive //是否选用了潜客筛选条件
        }
        if (hasFilter) {
            requireView().findViewById<TextView>(R.id.tv_customer_filter)
                    .setTextColor(ResourcesCompat.getColor(resources, R.color.theme_main_color, null))
            requireView().findViewById<TextView>(R.id.tv_customer_filter).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            requireView().findViewById<TextView>(R.id.tv_customer_filter)
                    .setTextColor(ResourcesCompat.getColor(resources, R.color.selector_title_btn_color, null))
            requireView().findViewById<TextView>(R.id.tv_customer_filter).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * 门店客户-新增权限检查，据此显示或隐藏新建按钮
     */
    private fun refreshViewByBizPerm() {
        // Both the granted and the denied callback set canAddCustomer and refresh the button at
        // once, so the button matches the latest check result.
        PermissionManager.checkPerm("p_Cm1", {
            canAddCustomer = true
            updateAddButtonVisibility()
        }, {
            canAddCustomer = false
            updateAddButtonVisibility()
        })
    }

    /**
     * Discards every error from the filter subscription; get() returns one shared instance.
     */
    private class MasterErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable?) {
        }

        companion object {
            fun get() = INSTANCE
            private val INSTANCE = MasterErrorIgnorer()
        }
    }

}
