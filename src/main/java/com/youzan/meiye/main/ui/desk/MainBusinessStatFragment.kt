/*
 * Shows today's business figures for the current store in one of two layouts. The old layout is a
 * set of fixed amount and count fields filled from BusinessSituationViewModel. The new layout is a
 * list of rows built from DataOverViewModel. applyVersion chooses which LinearLayout is visible,
 * sets the toggle button's label and fetches data only for that layout. The visibility of
 * new_layout is the only record of which version is showing. Each data observer clears the reload
 * views on both layouts, while each error observer shows a retry view only when its own layout is
 * the visible one.
 */
package com.youzan.meiye.main.ui.desk

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.core.router.MainRoutes
import com.youzan.meiye.core.widget.income.BalanceTextView
import com.youzan.meiye.datacenterapi.model.business.BusinessFilterEntity
import com.youzan.meiye.datacenterapi.model.business.DataOverviewEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DashboardEntity
import com.youzan.meiye.datacenterapi.viewmodel.BusinessSituationViewModel
import com.youzan.meiye.datacenterapi.viewmodel.DataOverViewModel
import com.youzan.meiye.main.R
import com.youzan.meiye.main.ui.view.DataOverviewRowLayout
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.BaseSplitFragment

class MainBusinessStatFragment : BaseSplitFragment() {

    /**
     * Assigned in initViewEvents, which must therefore run before initData: applyVersion calls a
     * loader that reads these lateinit fields and would throw if they were still unset.
     */
    private lateinit var homePageStatViewModel: BusinessSituationViewModel
    private lateinit var mDataOverViewModel: DataOverViewModel

    override fun getLayoutResId(): Int {
        return R.layout.main_business_stat
    }

    override fun initViewEvents() {
        homePageStatViewModel =
                getViewModel(BusinessSituationViewModel::class.java)
        mDataOverViewModel = getViewModel(DataOverViewModel::class.java)
        // Any result hides the reload views on both layouts, even though only the old layout shows
        // these values. When t is null, null is passed to every formatter.
        homePageStatViewModel.getDashboardLiveData().observe(this,
                Observer<DashboardEntity> { t: DashboardEntity? ->
                    hideReloadViewOnly(requireView().findViewById<LinearLayout>(R.id.old_layout))
                    hideReloadViewOnly(requireView().findViewById<LinearLayout>(R.id.new_layout))

                    requireView().findViewById<BalanceTextView>(R.id.main_income)
                            .setBalanceAmountText(AmountUtil.formatNullableCents(t?.revenueAmount))
                    requireView().findViewById<BalanceTextView>(R.id.sale_card)
                            .setBalanceAmountText(AmountUtil.formatNullableCents(t?.cardSaleAmount))
                    requireView().findViewById<BalanceTextView>(R.id.recharge_item)
                            .setBalanceAmountText(AmountUtil.formatNullableCents(t?.rechargeAmount))
                    requireView().findViewById<BalanceTextView>(R.id.card_cost)
                            .setBalanceAmountText(AmountUtil.formatNullableCents(t?.consumeAmount))
                    requireView().findViewById<BalanceTextView>(R.id.refund_main)
                            .setBalanceAmountText(AmountUtil.formatNullableCents(t?.revenueRefundAmount))
                    requireView().findViewById<BalanceTextView>(R.id.refund_card)
                            .setBalanceAmountText(AmountUtil.formatNullableCents(t?.cardSaleRefundAmount))
                    requireView().findViewById<BalanceTextView>(R.id.refund_card_cost)
                            .setBalanceAmountText(AmountUtil.formatNullableCents(t?.consumeRefundAmount))
                    // Counts go through StringUtils.formatCount, while the amounts above go
                    // through AmountUtil.formatNullableCents.
                    requireView().findViewById<BalanceTextView>(R.id.arrive_num)
                            .setBalanceAmountText(StringUtils.formatCount(t?.activeUserNumber))
                    requireView().findViewById<BalanceTextView>(R.id.subscribe_num)
                            .setBalanceAmountText(StringUtils.formatCount(t?.reserveNumber))
                    requireView().findViewById<BalanceTextView>(R.id.order_num)
                            .setBalanceAmountText(StringUtils.formatCount(t?.orderNumber))
                    requireView().findViewById<BalanceTextView>(R.id.new_member)
                            .setBalanceAmountText(StringUtils.formatCount(t?.newMemberNumber))
                })
        // The error tag is ignored. A retry view appears only if the old layout is the one
        // showing, so a late error from an old-version request is not drawn over the new layout.
        homePageStatViewModel.netWorkErrorObserver().observe(this,
                Observer<String> { tag ->
                    if (!isNewLayoutVisible()) {
                        // The retry callback fetches the old version's data again.
                        showReloadView(requireView().findViewById<LinearLayout>(R.id.old_layout)) {
                            loadBusinessData()
                        }
                    }
                })

        mDataOverViewModel.overviewLiveData.observe(this,
                Observer<List<DataOverviewEntity>> { entities ->
                    hideReloadViewOnly(requireView().findViewById<LinearLayout>(R.id.old_layout))
                    hideReloadViewOnly(requireView().findViewById<LinearLayout>(R.id.new_layout))
                    // The !! throws if the inflated layout has no new_layout.
                    val parent = requireView().findViewById<LinearLayout>(R.id.new_layout)!!
                    // Existing rows are cleared first so that each emission replaces the list
                    // instead of adding to it. A null list leaves the container empty.
                    parent.removeAllViews()
                    entities?.forEach {
                        val child = DataOverviewRowLayout(requireContext())
                        child.bindData(it)
                        parent.addView(child)
                    }
                })
        // Mirrors the old-layout error handling: a retry view appears only while the new layout is
        // showing.
        mDataOverViewModel.netWorkErrorObserver().observe(this,
                Observer<String> { tag ->
                    if (isNewLayoutVisible()) {
                        showReloadView(requireView().findViewById<LinearLayout>(R.id.new_layout)) {
                            loadDataOverview()
                        }
                    }
                })
        // Reload the shown version when a reload event arrives while this fragment is visible; the
        // subscription ends with the view.
        subscriptions.add(RxBus.getInstance()
                .observeIntents()
                .subscribe {
                    it?.let {
                        // A reload event is ignored while the fragment is not visible, so hidden
                        // instances do not fetch data.
                        if (it.action == "EVENT_RELOAD_BUSINESS_DATA" && isVisible) {
                            refresh()
                        }
                    }
                })

        onYzClickWithTrigger(requireView().findViewById<TextView>(R.id.change_version_btn)) {
            // Flips to the other version, which also fetches that version's data.
            applyVersion(!isNewLayoutVisible())
            // The type value is computed after the switch. Moving to the new layout records "old",
            // and moving to the old layout records "new".
            AnalyticsFacade.getInstance().trackViewClick(requireView().findViewById<TextView>(R.id.change_version_btn), "p_datacenter_home_version", "type", if (!isNewLayoutVisible()) "new" else "old")
        }
        PermissionManager.setVisibilityByPerm("", requireView().findViewById<TextView>(R.id.more_data_btn))
        onYzClickWithTrigger(requireView().findViewById<TextView>(R.id.more_data_btn)) {
            Router.navigate(MainRoutes.MainPaths.WorkDeskPaths.dataCenterPath, null)
        }
    }

    override fun initData() {
        // The first load always shows the new layout.
        applyVersion(true)
    }

    fun refresh() {
        // Reloads whichever version is showing without switching it. The RxBus reload event calls
        // this.
        applyVersion(isNewLayoutVisible())
    }

    private fun applyVersion(newVersion: Boolean) {
        if (newVersion) {
            requireView().findViewById<LinearLayout>(R.id.old_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.new_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.change_version_btn).text = getString(R.string.change_old_version)
            loadDataOverview()
        } else {
            requireView().findViewById<LinearLayout>(R.id.old_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.new_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.change_version_btn).text = getString(R.string.change_new_version)
            loadBusinessData()
        }
    }

    private fun loadBusinessData() {
        val businessFilterEntity = BusinessFilterEntity()
        // Uses the logged-in store's department and the range from DateUtil at day offset 0.
        // loadDataOverview builds the same filter.
        businessFilterEntity.deptId = MeiyeAccount.get().store.getDeptId()
        businessFilterEntity.beginDate = DateUtil.startOfDayOffsetMillis(0)
        businessFilterEntity.endDate = DateUtil.endOfDayOffsetMillis(0)
        homePageStatViewModel.fetchDashboard(businessFilterEntity)
    }

    private fun loadDataOverview() {
        val businessFilterEntity = BusinessFilterEntity()
        businessFilterEntity.deptId = MeiyeAccount.get().store.getDeptId()
        businessFilterEntity.beginDate = DateUtil.startOfDayOffsetMillis(0)
        businessFilterEntity.endDate = DateUtil.endOfDayOffsetMillis(0)
        // The result arrives through overviewLiveData, or an error arrives through
        // netWorkErrorObserver, both observed in initViewEvents.
        mDataOverViewModel.loadOverview(businessFilterEntity)
    }

    private fun isNewLayoutVisible(): Boolean {
        // The safe call returns false when new_layout is missing, which makes callers treat the
        // old layout as the one showing.
        return requireView().findViewById<LinearLayout>(R.id.new_layout)?.visibility == View.VISIBLE
    }

    /**
     * Only delegates to the base class. The RxBus subscription is added to subscriptions and is
     * not disposed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
