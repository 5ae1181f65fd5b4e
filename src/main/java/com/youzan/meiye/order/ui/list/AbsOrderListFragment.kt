/*
 * Provides the shared base for order list screens: a header with search and filter controls above
 * a paged list fed by an OrderListViewModel. initViews builds the header, the filters and the
 * list. initViewModel feeds full pages, appended pages, the has-more flag and network errors from
 * the view model into the list. Subclasses give the order type for the first filter and may turn
 * the tech title and the search row on or off. Filter choices, bus events and the refresh and
 * reload hooks all change or reuse the view model's filter and call refresh.
 */
package com.youzan.meiye.order.ui.list

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.core.constants.ServiceEventNames
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.order.R
import com.youzan.meiye.order.adapter.OrderListAdapter
import com.youzan.meiye.order.ui.OrderFragmentContainer
import com.youzan.meiye.orderapi.model.list.OrderListEntity
import com.youzan.meiye.orderapi.viewmodel.OrderListViewModel
import com.youzan.meiye.payapi.PayConstants
import com.youzan.meiye.ui.filter.FilterDialog
import com.youzan.meiye.ui.filter.FilterView
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.internal.HeaderClickDispatcher

import kotlinx.android.synthetic.main.order_list_fragment.*

import rx.functions.Action1

abstract class AbsOrderListFragment : BaseListFragment(), FilterDialog.OnFilterSelectListener,
    HeaderClickDispatcher.ClickListener {
    /**
     * The header layout is added first, because the synthetic tv_search_type reference comes from
     * that same layout; initFilters and initList then run on the finished header.
     */
    override fun initViews() {
        super.initViews()

        this.addHeaderView(layoutInflater.inflate(R.layout.order_list_fragment, null))

        // The search row is shown only when a subclass returns true, and its label then starts as
        // the phone search type.
        viewFinder.find<View>(R.id.rl_search).visibility = if (this.isSearchTypeVisible()) {
            tv_search_type.text = this.getString(R.string.order_type_phone)
            View.VISIBLE
        } else {
            View.GONE
        }

        // The tech title text is applied even when the view ends up hidden.
        val techTitleView = viewFinder.find<TextView>(R.id.tv_tech_title)
        TechTitleHelper.applyTechTitle(techTitleView)
        techTitleView.visibility = if (this.isTechTitleVisible()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        this.initFilters()
        this.initList()
    }

    /**
     * The same flag is passed to OrderListAdapter in initList, so header and rows agree on showing
     * the tech title.
     */
    protected open fun isTechTitleVisible(): Boolean = true

    protected open fun isSearchTypeVisible(): Boolean = false

    /**
     * All observers are bound to this fragment's lifecycle. Both the first page and later pages
     * call showEmptyView with the order empty icon and message after updating the items. A null
     * has-more value counts as false. A network error stops the refresh indicator before showing
     * the error view.
     */
    override fun initViewModel() {
        mOrderListViewModel = this.obtainViewModel(OrderListViewModel::class.java)

        mOrderListViewModel.itemsLiveData
            .observe(this, Observer<List<OrderListEntity>> {
                this.setItems(it)
                this.showEmptyView(R.drawable.order_empty, R.string.no_data_order_list)
            })

        mOrderListViewModel.moreItemsLiveData
            .observe(this, Observer<List<OrderListEntity>> {
                this.appendItems(it)
                this.showEmptyView(R.drawable.order_empty, R.string.no_data_order_list)
            })

        mOrderListViewModel.hasMoreLiveData
            .observe(this, Observer {
                this.setHasMore(it ?: false)
            })
        mOrderListViewModel.netWorkErrorObserver().observe(this, Observer {
            this.finishRefresh()
            this.showErrorView()
        })
    }

    /**
     * Assigned in initViewModel and initList; reading them before those run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mOrderListViewModel: OrderListViewModel
    protected lateinit var mAdapter: OrderListAdapter

    /**
     * Builds two filter dialogs whose item values are written into the view model's filter in
     * onFilterSelected. Type values 0 to 3 go to orderManagerType and source values 0 to 2 go to
     * marketChannel, with 0 as the all entry in each. Both dialogs report to this fragment, which
     * tells them apart by identity.
     */
    private fun initFilters() {
        mOrderTypeFilterDialog = FilterDialog(activity)
        this.mOrderTypeFilterDialog.setOnFilterSelectListener(this)
        val typeFilterList = ArrayList<FilterDialog.FilterItem>()
        typeFilterList.add(FilterDialog.FilterItem(this.getString(R.string.order_type_all), 0))
        typeFilterList.add(
            FilterDialog.FilterItem(
                this.getString(R.string.order_type_service_product),
                1
            )
        )
        typeFilterList.add(
            FilterDialog.FilterItem(
                this.getString(R.string.order_type_card_sell),
                2
            )
        )
        typeFilterList.add(
            FilterDialog.FilterItem(
                this.getString(R.string.order_type_user_recharge),
                3
            )
        )
        this.mOrderTypeFilterDialog.setFilterItems(typeFilterList)
        this.mOrderTypeFilterDialog.setHeaderText("")

        // 订单来源筛选
        mOrderSourceFilterDialog = FilterDialog(activity)
        this.mOrderSourceFilterDialog.setOnFilterSelectListener(this)
        val sourceFilterList = ArrayList<FilterDialog.FilterItem>()
        sourceFilterList.add(FilterDialog.FilterItem(this.getString(R.string.order_source_all), 0))
        sourceFilterList.add(
            FilterDialog.FilterItem(
                this.getString(R.string.order_source_online),
                1
            )
        )
        sourceFilterList.add(
            FilterDialog.FilterItem(
                this.getString(R.string.order_source_offline),
                2
            )
        )
        this.mOrderSourceFilterDialog.setFilterItems(sourceFilterList)
        this.mOrderSourceFilterDialog.setHeaderText("")

        this.mOrderTypeFilterView = this.viewFinder.find(R.id.order_type_filter)
        // Marks the filter view selected, then reads its screen position into pos so the dialog
        // can be placed against it.
        this.mOrderTypeFilterView.setOnClickListener {
            val pos = IntArray(2)
            this.mOrderTypeFilterView.setSelected(true)
            this.mOrderTypeFilterView.getLocationOnScreen(pos)
            this.mOrderTypeFilterDialog.setAnchor(pos, this.mOrderTypeFilterView)
            this.mOrderTypeFilterDialog.showDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        this.mOrderSourceFilterView = this.viewFinder.find(R.id.order_source_filter)
        this.mOrderSourceFilterView.setOnClickListener {
            val pos = IntArray(2)
            this.mOrderSourceFilterView.setSelected(true)
            this.mOrderSourceFilterView.getLocationOnScreen(pos)
            this.mOrderSourceFilterDialog.setAnchor(pos, this.mOrderSourceFilterView)
            this.mOrderSourceFilterDialog.showDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    /**
     * Supplies the value passed to createFilter when loading starts.
     */
    protected abstract fun getOrderType(): Int

    /**
     * Subscribes to bus events, shows the refresh indicator, then gives the view model a new
     * filter built from getOrderType; results come back through the observers set in
     * initViewModel.
     */
    override fun loadData() {

        this.registerEventReceiver()

        this.setRefreshing(true)

        mOrderListViewModel.setFilter(mOrderListViewModel.createFilter(this.getOrderType()))
    }

    /**
     * Set when a matching event arrives while the page is hidden; cleared and acted on in
     * setUserVisibleHint.
     */
    private var needRefresh = false

    /**
     * Item clicks are routed back to onClick below.
     */
    private fun initList() {
        this.mAdapter = OrderListAdapter(this.isTechTitleVisible())
        this.recyclerView.layoutManager = LinearLayoutManager(this.context)
        this.setRefreshEnabled(true)
        this.setAdapter(mAdapter, true)
        this.setOnItemClickListener(this)
    }

    override fun onLoadMore() {
        mOrderListViewModel.loadMore()
    }

    override fun onRefresh() {
        mOrderListViewModel.refresh()
    }

    private fun registerEventReceiver() {
        // The subscription is added to compositeSubscription. Five actions trigger a refresh:
        // payment success, service detail update, service list update, service cancel and member
        // secret unlock. Null intents and empty actions are ignored.
        compositeSubscription.add(RxBus.getInstance().observeIntents().subscribe(Action1<Intent> { intent ->
            if (null != intent) {
                val action = intent.action
                if (!StringUtils.isEmpty(action) &&
                    (action == PayConstants.PAY_SUCCESS ||
                            action == ServiceEventNames.serviceDetailUpdateSuccess ||
                            action == ServiceEventNames.serviceListNeedUpdate ||
                            action == ServiceEventNames.serviceDetailCancelSuccess
                            || action == MemberConstants.MEMBER_SECRET_UNLOCK_EVENT)
                ) {
                    // Refresh now if visible, otherwise once the page becomes visible
                    if (userVisibleHint) {
                        this.onRefresh()
                    } else {
                        needRefresh = true
                    }
                }
            }
        }))
    }

    /**
     * Runs a deferred refresh once when the page becomes visible; clearing the flag first stops a
     * repeat on later visibility changes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && needRefresh) {
            needRefresh = false
            this.onRefresh()
        }
    }

    fun onLoadFinished(isEmpty: Boolean) {}

    /**
     * Opens the order container for the tapped row, passing its orderNo under the key "orderNo".
     * The adapter item is cast to OrderListEntity, so a row of another type would throw
     * ClassCastException.
     */
    override fun onClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        val bundle = Bundle()
        bundle.putString("orderNo", (mAdapter.getItem(position) as OrderListEntity).orderNo)
        navigator.openFragment(R.id.content, OrderFragmentContainer::class.java, bundle)
        AnalyticsFacade.getInstance().trackViewClick(recyclerView, "p_order_detail_from_order_list")
    }

    /**
     * Clears only the type filter: the type view loses its mark and orderManagerType returns to 0,
     * while marketChannel stays as it is, and then the list reloads.
     */
    protected fun resetFilter() {
        mOrderTypeFilterView.setFilter(false)
        mOrderListViewModel.getFilter().orderManagerType = 0
        mOrderListViewModel.refresh()
    }

    /**
     * Reloading goes through onRefresh, so it keeps the current filter.
     */
    override fun onReload() {
        this.onRefresh()
    }

    /**
     * A position of 1000 only updates the view's mark, which is set when the stored value is not
     * 0: orderManagerType 0 leaves it unmarked, and 3 marks it. Any other position writes that
     * item's value into the filter and refreshes; for example, position 2 in the type dialog sets
     * orderManagerType to 2. Only the type dialog sends an analytics click.
     */
    override fun onFilterSelected(filterDialog: FilterDialog, position: Int) {
        if (filterDialog == this.mOrderTypeFilterDialog) {
            if (position == 1000) {
                val orderType: Int? = mOrderListViewModel.getFilter().orderManagerType
                this.mOrderTypeFilterView.setFilter(orderType != 0)
            } else {
                mOrderListViewModel.getFilter().orderManagerType = this.mOrderTypeFilterDialog.getFilterItem(position).value
                mOrderListViewModel.refresh()
            }
            AnalyticsFacade.getInstance().trackViewClick(this.mOrderTypeFilterView, "p_order_list_filtter_type_complete")
        } else if (filterDialog == this.mOrderSourceFilterDialog) {
            if (position == 1000) {
                val orderType: Int? = mOrderListViewModel.getFilter().marketChannel
                this.mOrderSourceFilterView.setFilter(orderType != 0)
            } else {
                mOrderListViewModel.getFilter().marketChannel = this.mOrderSourceFilterDialog.getFilterItem(position).value
                mOrderListViewModel.refresh()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set in initFilters, which must run before any filter callback or resetFilter.
     */
    private lateinit var mOrderTypeFilterView: FilterView
    private lateinit var mOrderSourceFilterView: FilterView
    private lateinit var mOrderTypeFilterDialog: FilterDialog
    private lateinit var mOrderSourceFilterDialog: FilterDialog
}
