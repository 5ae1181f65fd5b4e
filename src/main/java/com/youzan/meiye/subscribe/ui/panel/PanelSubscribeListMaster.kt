/*
 * Shows the reservations of one panel time slot and resource as the master list of a split
 * master/detail screen. loadArgumentsData reads the slot's start time, resource and two
 * order-number lists from the arguments, removes them, and fetches the start list first. When the
 * pass list is non-empty, a trailing entry with no order number is shown. Tapping it fetches the
 * pass list. The panelListLiveData observer rebuilds the adapter from each result, keeps or drops
 * that trailing entry, and opens a detail pane. RxBus events trigger a refresh at once if the page
 * is visible, or later if it is hidden. SubscribeCheckViewModel decides whether the toolbar's add
 * button is enabled for future slots.
 */
package com.youzan.meiye.subscribe.ui.panel

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.constants.ServiceEventNames
import com.youzan.meiye.core.constants.subscribe.SubscribeConstants
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.viewmodel.SubscribeCheckViewModel
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTimeResult
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.panel.GetPanelListViewModel
import com.youzan.meiye.subscribe.ui.detail.SubscribeDetailNewFragment
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.router.Router
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder

class PanelSubscribeListMaster : BaseListFragment() {
    companion object {
        /**
         * The arguments are read once by loadArgumentsData and then removed, so a new bundle set
         * on the same instance is picked up the next time it becomes visible.
         */
        fun newInstance(bundle: Bundle): PanelSubscribeListMaster {
            val fragment = PanelSubscribeListMaster()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var toolbar: CommonTitleLayout? = null
    private var listViewModel: GetPanelListViewModel? = null
    private var timeViewModel: SubscribeCheckViewModel? = null
    /**
     * The slot start in epoch milliseconds, compared with System.currentTimeMillis to decide
     * whether the availability check runs; 0 when the argument is absent.
     */
    private var startTime: Long = 0
    private var passReserveNoList: ArrayList<String>? = null
    private var startReserveNoList: ArrayList<String>? = null
    private var resourceEntity: PanelResourceEntity? = null
    /**
     * True when the last fetch requested the pass list or the combined list; the observer uses it
     * to decide how to treat the trailing entry, and network errors are shown only while it is
     * false.
     */
    private var pass = false

    private var adapter: PanelSubscribeAdapter? = null

    /**
     * Set when a refresh event arrives while the page is hidden; setUserVisibleHint consumes it on
     * the next show.
     */
    private var isPendingRefresh = false

    /**
     * Set by refreshListData so the next result clears the adapter and the selection before new
     * data is set.
     */
    private var isRefreshing = false

    /**
     * Index of the highlighted row, -1 for none; the observer auto-opens row 0 whenever this is
     * outside the current data range.
     */
    private var selectedPosition = -1

    /**
     * The recycler view and toolbar must exist before loadArgumentsData, because it clears the
     * adapter and writes the toolbar title.
     */
    override fun initViews() {
        // initViewModels ran before this as the page's own hook
        subscribeBroadcast()
        initRecyclerView()
        initToolbar()
        toolbar?.let { setTitleView(it) }
        loadArgumentsData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ZanLog.debug(logTag, "---setUserVisibleHint-----isVisibleToUser")
            // The slot arguments are removed after each load, so this is true only when a new
            // bundle was supplied; the old detail is cleared and the new slot loaded instead of
            // running any pending refresh.
            if (hasStartTimeArgument()) {
                splitManager.clearDetail(null)
                loadArgumentsData()
            } else if (isPendingRefresh) {
                isPendingRefresh = false
                refreshListData()
            }
        }
    }

    /**
     * Prefers the start list, and falls back to the pass list when the start list is null or
     * empty. Example: start [] and pass ["A"] sets pass to true and fetches ["A"].
     */
    override fun onRefresh() {
        super.onRefresh()
        adapter?.clearData()
        selectedPosition = -1
        val reserveList = if (startReserveNoList != null
                && startReserveNoList!!.isNotEmpty()) {
            pass = false
            startReserveNoList
        } else {
            pass = true
            passReserveNoList
        }
        listViewModel?.fetchPanelList(reserveList)
    }

    private fun subscribeBroadcast() {
        subscriptions.add(
                RxBus.getInstance().observeIntents()
                        .subscribe({ intent ->
                            when (intent?.action) {
                                // All three actions mean a reservation may have changed, so the
                                // list is refetched, or the refresh is deferred while the page is
                                // hidden.
                                ServiceEventNames.serviceDetailUpdateSuccess,
                                SubscribeConstants.SubscribeEvents.cancelAction,
                                SubscribeConstants.SubscribeEvents.updateAction -> {
                                    ZanLog.debug(logTag, "---RxBus.get().broadcast().subscribe-----userVisibleHint:$userVisibleHint")
                                    if (userVisibleHint) {
                                        refreshListData()
                                    } else {
                                        isPendingRefresh = true
                                    }
                                }
                            }
                        },
                                { it.printStackTrace() }))
    }

    private fun loadArgumentsData() {
        ZanLog.debug(logTag, "---getArgumentsData---")
        startTime = safeArguments().getLong("subscribe_order_no_list_start_time")
        resourceEntity = safeArguments().getParcelable("subscribe_order_no_list_tech")
        startReserveNoList = safeArguments().getStringArrayList("subscribe_order_no_list_start")
        passReserveNoList = safeArguments().getStringArrayList("subscribe_order_no_list_pass")

        // Removing the keys before refreshing keeps hasStartTimeArgument false afterwards, so
        // later visibility changes do not reload the same slot.
        clearArguments()
        onRefresh()
        // The selection is passed after the fetch request; this line does not show how the view
        // model uses it.
        listViewModel?.setSelection(startTime, resourceEntity)

        // Only future slots ask whether adding is allowed; past slots lose the right button
        // entirely.
        if (startTime > System.currentTimeMillis()) {
            timeViewModel?.checkTime(startTime, resourceEntity?.resourceId ?: 0L)
        } else {
            toolbar?.hideRightButton()
        }
        // The generic title from initToolbar is replaced by the slot time, for example "05-12
        // 14:30".
        toolbar?.setTitleTextView(DateUtil.formatTimeOrEmpty(startTime, "MM-dd HH:mm"))
    }

    private fun clearArguments() {
        safeArguments().remove("subscribe_order_no_list_pass")
        safeArguments().remove("subscribe_order_no_list_tech")
        safeArguments().remove("subscribe_order_no_list_start")
        safeArguments().remove("subscribe_order_no_list_start_time")
    }

    private fun hasStartTimeArgument(): Boolean {
        return safeArguments().containsKey("subscribe_order_no_list_start_time")
    }

    private fun initToolbar() {
        toolbar = CommonTitleLayout(context)
        toolbar?.setTitleTextView(getString(R.string.subscribe_panel_list_title_txt))
        toolbar?.setBackVisible(true)
        toolbar?.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onBack() {
                // Back does not pop the fragment; it empties the split screen's pane instead.
                splitManager.showEmpty(null)
            }
        })
    }

    private fun initRecyclerView() {
        adapter = PanelSubscribeAdapter()
        getRecyclerView().layoutManager = LinearLayoutManager(context)
        setRefreshEnabled(true)
        setAdapter(adapter)
        // The data comes as one list per request, so paging is off and refreshing is the only
        // reload.
        setLoadMoreEnabled(false)
        adapter?.setHeaderVisible(false)
        setOnItemClickListener {
            _, _, position, _ ->
            val entity = adapter?.data?.get(position) ?: return@setOnItemClickListener
            // An entity without an order number is the trailing entry; tapping it fetches the pass
            // list with pass set to true, and the observer then removes that entry.
            if (entity.orderNo.isNullOrEmpty()) {
                if (passReserveNoList != null &&
                        passReserveNoList!!.isNotEmpty()) {
                    pass = true
                    listViewModel?.fetchPanelList(passReserveNoList)
                }
            } else {
                openDetail(position)
            }
        }
    }

    override fun initViewModels() {
        listViewModel = ViewModelProviders.of(this,
                BaseViewModel.ActivityViewModelFactory(activity!!))
                .get(GetPanelListViewModel::class.java)
        // Each result finishes the refresh spinner, clears old rows only after refreshListData,
        // appends or drops the trailing entry, then shows the empty view or opens a detail.
        listViewModel?.panelListLiveData?.observe(this, Observer { result ->
            ZanLog.debug(logTag, "getListData success-->list.size:${result?.size}")
            finishRefresh()

            if (isRefreshing) {
                isRefreshing = false
                selectedPosition = -1
                adapter?.clearData()
            }

            val data: MutableList<SubscribeEntity> = mutableListOf()
            if (result != null) {
                data.addAll(result)
            }

            // Pass-list results must not keep the trailing entry, so a trailing entry with a null
            // order number is removed first.
            if (pass) {
                // drop the trailing "more" item before the passed reservations are appended
                if ((adapter?.data?.size ?: 0) > 0 &&
                        adapter!!.data!!.last()?.orderNo == null) {
                    adapter?.removeItem(adapter!!.data!!.lastIndex)
                }
            } else if (passReserveNoList != null &&
                    passReserveNoList!!.isNotEmpty()) {
                if ((adapter?.data?.size ?: 0) > 0 &&
                        adapter!!.data!!.last()?.orderNo == null) {
                    // 避免重复刷新多次添加Empty
                } else {
                    data.add(SubscribeEntity())
                }
            }

            adapter?.setData(data)

            // With no rows the detail pane shows its empty state. If row 0 is the trailing entry,
            // openDetail clears the pane instead of opening a detail.
            if ((adapter?.data?.size ?: 0) <= 0) {
                splitManager.showEmpty(null)
            } else if (selectedPosition < 0 ||
                    selectedPosition >= (adapter?.data?.size ?: 0)) {
                openDetail(0)
            }
        })
        listViewModel?.netWorkErrorObserver()
                ?.observe(this, Observer { msg ->
                    ZanLog.debug(logTag, "getListData error-->mag:$msg")
                    // Pass-list fetches are triggered from the trailing entry over an already
                    // filled list, so their failures leave the list as it is.
                    if (!pass) {
                        showError()
                    }
                })

        timeViewModel = ViewModelProviders.of(
                this, BaseViewModel.ActivityViewModelFactory(activity!!))
                .get(SubscribeCheckViewModel::class.java)
        // A null result counts as unavailable and disables the add button.
        timeViewModel?.timeLiveData?.observe(this, Observer<PanelCheckTimeResult?> { data ->
            if (data != null &&
                    data.isAvailableTime) {
                toolbar?.setRightTextView(getString(R.string.subscribe_add_plus))
                toolbar?.setRightTextEnable(true)
                toolbar?.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
                    override fun onRightClick() {
                        val bundle = Bundle()
                        bundle.putLong("add_subscribe_param_time", startTime)
                        // A technician is preselected only for a positive resource id; id 0, which
                        // is also the default for a missing resource, adds without one.
                        if ((resourceEntity?.resourceId ?: 0L) > 0L) {
                            val item = ReserveItem()
                            item.technicianId = resourceEntity!!.resourceId
                            item.technicianName = resourceEntity!!.resourceName
                            bundle.putParcelable("add_subscribe_param_tech", item)
                        }
                        AnalyticsFacade.getInstance().trackViewClick(this@PanelSubscribeListMaster.view,
                                "p_subscribe_add_from_subscribe_panel_range_list")
                        // The add screen opens only after the shop check calls back, and the
                        // detail pane is emptied at the same time.
                        ShopValidChecker.checkShopValid(
                                context, object : ShopValidChecker.ShopValidCallback {
                            override fun onShopValid() {
                                Router.Builder(this@PanelSubscribeListMaster)
                                        .params(bundle)
                                        .build()
                                        .open("//subscribe/add_subscribe")
                                splitManager.showEmpty(null)
                            }
                        })
                    }
                })
            } else {
                toolbar?.setRightTextView(getString(R.string.subscribe_add_plus_disable))
                toolbar?.setRightTextEnable(false)
            }
        })
    }

    /**
     * selectedPosition is updated and every row is rebound before the bounds check, so the
     * highlight moves even when the index is out of range. A trailing entry resets the selection
     * to -1 and clears the detail pane.
     */
    private fun openDetail(position: Int) {
        AnalyticsFacade.getInstance().trackViewClick(view, "p_subscribe_detail_from_subscribe_panel")
        selectedPosition = position
        adapter?.refreshItems()
        if (selectedPosition < 0 ||
                selectedPosition >= (adapter?.data?.size ?: 0)) {
            return
        }
        val entity = adapter?.data?.get(position)
        if (entity == null ||
                entity.orderNo.isNullOrEmpty()) {
            selectedPosition = -1
            splitManager.clearDetail(null)
        } else {
            val manager = splitManager
            val bundle = Bundle()
            bundle.putString("reserveNo", entity.orderNo)
            manager.showDetail(0, SubscribeDetailNewFragment::class.java, bundle)
        }
    }

    /**
     * Once the pass list has been loaded, both lists are refetched in one request. Example: start
     * [A, B] and pass [C] request [A, B, C]; otherwise only the start list is requested.
     */
    private fun refreshListData() {
        ZanLog.debug(logTag, "---refreshListData---")
        isRefreshing = true
        if (pass) {
            val reserveList: MutableList<String> = mutableListOf()
            reserveList.addAll(startReserveNoList ?: emptyList())
            reserveList.addAll(passReserveNoList ?: emptyList())
            listViewModel?.fetchPanelList(ArrayList(reserveList))
        } else {
            listViewModel?.fetchPanelList(startReserveNoList)
        }

        // Availability can change between refreshes, so future slots are rechecked.
        if (startTime > System.currentTimeMillis()) {
            timeViewModel?.checkTime(startTime, resourceEntity?.resourceId ?: 0L)
        }
    }

    /**
     * No-op hooks; paging and retry are not used by this list.
     */
    fun onLoadStateChanged(isLoadMore: Boolean) = Unit
    fun onPageReset() = Unit
    override fun onRetry() = Unit
    fun onLoadComplete() = Unit

    private inner class PanelSubscribeAdapter : TitanAdapter<SubscribeEntity>(
            R.layout.panel_subscribe_list_item, ArrayList()) {

        // 1: "more" entry without an order number, 2: normal reservation
        override fun getDataViewType(position: Int): Int {
            // Type 1 covers both a null and an empty order number, matching the click and
            // openDetail checks.
            return when (getItem(position)?.orderNo.isNullOrEmpty()) {
                true -> 1
                else -> 2
            }
        }

        override fun createDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                1 -> {
                    MoreViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.panel_subscribe_list_item_more,
                                            parent,
                                            false))
                }
                else -> {
                    ItemViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.panel_subscribe_list_item,
                                            parent,
                                            false))
                }
            }
        }

        /**
         * The casts rely on createDataViewHolder returning MoreViewHolder exactly for type 1.
         */
        override fun onBindViewHolder(holder: ViewHolder?, position: Int, entity: SubscribeEntity?) {
            super.onBindViewHolder(holder, position, entity)
            when (getDataViewType(position)) {
                1 -> {
                    bindMoreItem(holder as MoreViewHolder)
                }
                else -> {
                    bindItem(entity, holder as ItemViewHolder, position)
                }
            }
        }

        private fun bindItem(entity: SubscribeEntity?, holder: ItemViewHolder, position: Int) {
            // The row and the guest name are both marked selected, so the layout can style the
            // highlighted row.
            holder.itemView.isSelected = position == selectedPosition
            holder.guestNameView.isSelected = position == selectedPosition
            holder.guestNameView.text = entity?.getGuestNameFix()
            holder.mobileView.text = entity?.mobile
            holder.timeView.text = DateUtil.formatTimeOrEmpty(entity?.arriveAt ?: 0L, "MM-dd HH:mm")
            // Duration text appears only for a positive occupyTime; otherwise it is blanked so a
            // recycled holder does not keep old text.
            if ((entity?.occupyTime ?: 0) > 0) {
                holder.duringView.text = getString(
                        R.string.subscribe_panel_list_during_txt, entity!!.occupyTime)
            } else {
                holder.duringView.text = ""
            }

            // Status 10 and 20 map to the two footer strings, and any other value shows nothing.
            holder.statusView.text = when (entity?.reserveStatus) {
                10 ->
                    getString(R.string.subscribe_panel_footer_has)
                20 ->
                    getString(R.string.subscribe_panel_footer_serving)
                else -> ""
            }
        }

        private fun bindMoreItem(holder: MoreViewHolder) {
            // The entry shows the slot time as HH:mm and the pass-list size, for example 14:30
            // with 2; it is hidden when that list is null or empty.
            if (passReserveNoList != null && passReserveNoList!!.isNotEmpty()) {
                holder.moreView.visibility = View.VISIBLE
                val timeStr = DateUtil.formatTimeOrEmpty(startTime, "HH:mm")
                holder.moreView.text = context!!.getString(R.string.subscribe_panel_list_more_txt,
                        timeStr, passReserveNoList?.size ?: 0)
            } else {
                holder.moreView.visibility = View.GONE
            }
        }

        inner class ItemViewHolder(view: View) : ViewHolder(view) {
            val guestNameView: TextView = view.findViewById(R.id.item_panel_list_gustname)
            val mobileView: TextView = view.findViewById(R.id.item_panel_list_mobile)
            val statusView: TextView = view.findViewById(R.id.item_panel_list_status)
            val timeView: TextView = view.findViewById(R.id.item_panel_list_time)
            val duringView: TextView = view.findViewById(R.id.item_panel_list_during)
        }

        inner class MoreViewHolder(view: View) : ViewHolder(view) {
            val moreView: TextView = view.findViewById(R.id.item_panel_list_more)
        }
    }

}
