/*
 * Shows potential members as a paged, pull-to-refresh list under a header that holds a department
 * label, four sortable column headers and a search box. Header taps, typing, search and filter
 * confirmation each set the refreshing state and forward to a MemberListViewModel, whose LiveData
 * feeds pages back into the adapter. Intents from RxBus either trigger a reload or open the filter
 * dialog. A reload requested while the fragment is hidden is held in needsRefresh until it is
 * visible again. A confirmed filter is applied and then announced on the same bus. Every
 * view-model call is skipped while viewModel is null, so initViewModel must have run for any of
 * them to take effect.
 */
package com.youzan.meiye.member.ui.list

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.constants.MemberEventNames
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberPotentialAdapter
import com.youzan.meiye.member.ui.detail.MemberDetailNewFragment
import com.youzan.meiye.member.ui.list.filter.MemberFilterDialog
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.MemberListFilterEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberListViewModel
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.internal.HeaderClickDispatcher
import rx.functions.Action1

/**
 * 潜在会员列表
 */
class MemberPotentialListFragment : BaseListFragment(), ClearSearchEditText.ClearSearchListener,
        MemberOrderByTextView.OnOrderByClickListener, MemberFilterDialog.OnFilterConfirmListener,
        HeaderClickDispatcher.ClickListener {

    /**
     * Set when a list-change event arrives while the fragment is not visible; cleared by
     * setUserVisibleHint after the deferred reload.
     */
    private var needsRefresh = false
    private var viewModel : MemberListViewModel? = null
    private val adapter = MemberPotentialAdapter()

    override fun initViewModel() {
        // The factory is built from the host activity; the observers below are bound to this
        // fragment's lifecycle.
        viewModel = ViewModelProviders
                .of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberListViewModel::class.java)
        viewModel?.listLiveData?.observe(this, Observer {
            updateDeptHeader()
            setLoading(false)
            // A null result or page 1 replaces the list and scrolls to the top; any later page is
            // appended, so page 2 adds its rows below those of page 1.
            if (it != null && it.page != 1) {
                appendItems(it.list)
            } else {
                mTitanRecyclerView.layoutManager?.scrollToPosition(0)
                setItems(it?.list)
            }
        })
        viewModel?.hasMoreLiveData?.observe(this, Observer {
            // A null value counts as more pages available; only an explicit false ends paging.
            adapter.setHasMore(it != false)
        })
        viewModel?.netWorkErrorObserver()?.observe(this, Observer {
            refreshViewVisibility()
            setLoading(false)
        })
    }

    override fun initView() {
        super.setAdapter(adapter, true)
        initHeaderViews()
        setOnItemClickListener(this)
        setEmptyView(R.mipmap.base_ic_no_order, R.string.no_data_member_potential_list)
        bindFilterEvents()
        setRefreshing(true)
        viewModel?.clearKeyword()
    }

    override fun loadData() {
        viewModel?.reload()
    }

    private fun initHeaderViews() {
        // The header is inflated without a parent and added as a list header; the steps below
        // reach its children through requireView(), so they need the fragment view to exist
        // already.
        addHeaderView(layoutInflater.inflate(R.layout.view_member_potential_list_top, null))
        updateDeptHeader()
        initOrderByHeaders()
        initSearch()
    }

    private fun updateDeptHeader() {
        // Missing setting counts as shown; it is re-read on every list delivery, so a changed
        // setting applies from the next page received.
        val show = SettingsCache.getInstance().getBoolean("member_setting_show_in_dept", true)
        requireView().findViewById<TextView>(R.id.member_dept_header).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun initOrderByHeaders() {
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).hideArrow()
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).hideArrow()
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).hideArrow()
        // The create-time header starts as the active sort, descending, and the other three hide
        // their arrows; the numbers assigned below are the codes each header reports to
        // onOrderByClick.
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).setAscending(false)
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).orderByType = 4
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).orderByType = 1
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).orderByType = 3
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).orderByType = 0

        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).setListener(this)
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).setListener(this)
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).setListener(this)
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).setListener(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Runs the reload deferred by an update event that arrived while hidden.
        if (isVisibleToUser && needsRefresh) {
            onRefresh()
            needsRefresh = false
        }
    }

    override fun onOrderByClick(orderByType: Int, orderByTv: MemberOrderByTextView) {
        // Compares the tapped header with the view model's current sort. For example, with the
        // view model on 0, tapping the total header (4) hides every arrow and sorts by 4,
        // descending. If the view model then reports 4, a second tap flips that header and sorts
        // by 4, ascending.
        val alreadySelected = viewModel?.orderByType == orderByType
        if (alreadySelected) {
            orderByTv.setAscending(!orderByTv.isAscending())
        } else {
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).hideArrow()
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).hideArrow()
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).hideArrow()
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).hideArrow()
            orderByTv.setAscending(false)
        }
        setRefreshing(true)
        // The direction is read back from the header after it was updated, so the request matches
        // the arrow shown.
        viewModel?.sortBy(orderByType, orderByTv.isAscending())
    }

    private fun initSearch() {
        requireView().findViewById<ClearSearchEditText>(R.id.search_cset).setClearSearchListener(this)
        requireView().findViewById<ClearSearchEditText>(R.id.search_cset).searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each text change searches at once with the whole current text, with no delay
                // between keystrokes.
                setRefreshing(true)
                viewModel?.search("$s")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun bindFilterEvents() {
        compositeSubscription.add(RxBus.getInstance().observeIntents()
                .subscribe({ intent: Intent? ->
                    if (intent != null) {
                        val action = intent.action
                        // Intents without an action are ignored.
                        if (StringUtils.isEmpty(action)) {
                            return@subscribe
                        }

                        when (action) {
                            // Both events reload at once when visible; otherwise the reload waits
                            // for setUserVisibleHint.
                            MemberConstants.MEMBER_LIST_UPDATE_EVENT,
                            MemberConstants.MEMBER_SECRET_UNLOCK_EVENT ->
                                if (userVisibleHint) onRefresh() else needsRefresh = true
                            // Opens the filter dialog with the view model's current filter, or a
                            // new empty entity when it has none; the result comes back through
                            // onConfirm.
                            MemberEventNames.MemberEvents.potentialFilterAction ->
                                MemberFilterDialog.show(requireActivity(), viewModel?.filterEntity
                                        ?: MemberListFilterEntity(), this@MemberPotentialListFragment, false)
                        }
                    }
                }, ErrorIgnorer()))
    }

    override fun onConfirm(entity: MemberListFilterEntity) {
        setRefreshing(true)
        // The filter is applied before the success event is posted.
        viewModel?.applyFilter(entity)

        RxBus.getInstance().post(Intent().apply {
            this.action = MemberEventNames.MemberEvents.potentialFilterSuccess
            val fullMember = entity.fullMember
            // True when any filter is set or when fullMember is non-null and above -1. With only
            // fullMember 0 it is true; with fullMember -1 and nothing else it is false.
            putExtra("member_has_filter_entity",
                    entity.hasAnyFilter() || (fullMember != null && fullMember > -1))
        })
    }

    override fun onSearch(view: View?) {
        setRefreshing(true)
        // Searches with the box's current text, the same path that typing takes.
        viewModel?.search(requireView().findViewById<ClearSearchEditText>(R.id.search_cset).searchText)
    }

    override fun onCancel(view: View?) {
        // Only resets the search box; no search call is made here.
        requireView().findViewById<ClearSearchEditText>(R.id.search_cset).reset()
    }

    override fun onFocus(view: View?) {
    }

    fun setLoading(loading: Boolean) {
        // Only false has an effect: loading is hidden and the empty-state icon and text go to
        // showEmptyView. A true value is ignored.
        if (!loading) {
            hideLoading()
            showEmptyView(R.mipmap.base_ic_no_order, R.string.no_data_member_potential_list)
        }
    }

    /**
     * Pull-to-refresh goes through the same view-model reload as loadData.
     */
    override fun onRefresh() {
        viewModel?.reload()
    }

    override fun onLoadMore() {
        viewModel?.nextPage()
    }

    /**
     * The position goes straight to adapter.getItem, and that member's yzUid is passed to the
     * detail screen under the YZ_UID key.
     */
    override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        AnalyticsFacade.getInstance().trackViewClick(view, "p_member_detail_from_member_list", "type", "custom")
        val bundle = Bundle()
        bundle.putLong("YZ_UID", adapter.getItem(position).yzUid)
        this.navigator().startFragment(MemberDetailNewFragment::class.java, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Error handler for the RxBus subscription. Supplying one stops RxJava from throwing
     * OnErrorNotImplementedException, and the error itself is dropped.
     */
    private class ErrorIgnorer: Action1<Throwable> {
        override fun call(t: Throwable?) {
        }
    }
}
