/*
 * Shows the member list page: a header with a department label, four sort columns and a search box
 * sits above a paged list fed by MemberListViewModel. User actions such as typing, sort clicks, a
 * confirmed filter, pull to refresh and load more are passed to the view model. Its list, has-more
 * and network-error LiveData decide what the list shows. RxBus intents either reload the list,
 * postpone the reload through pendingRefresh while the page is hidden, or open the filter dialog.
 * A confirmed filter is broadcast so the containing page can show whether any filter is active.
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
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.constants.MemberEventNames
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberListAdapter
import com.youzan.meiye.member.ui.detail.MemberDetailNewFragment
import com.youzan.meiye.member.ui.list.filter.MemberFilterDialog
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.memberapi.model.MemberListFilterEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberListViewModel
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.internal.HeaderClickDispatcher
import rx.functions.Action1

class MemberListFragment : BaseListFragment(),
        ClearSearchEditText.ClearSearchListener,
        MemberOrderByTextView.OnOrderByClickListener,
        MemberFilterDialog.OnFilterConfirmListener,
        HeaderClickDispatcher.ClickListener {

    /**
     * Set when an update event arrives while the page is hidden; setUserVisibleHint consumes it,
     * so several hidden events lead to only one reload.
     */
    private var pendingRefresh = false
    private val adapter: MemberListAdapter = MemberListAdapter()
    /**
     * Null until initViewModel runs; every use goes through ?., so calls made before then, such as
     * clearKeyword in initViews, are skipped.
     */
    private var viewModel: MemberListViewModel? = null


    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity()))[MemberListViewModel::class.java]
        viewModel?.setFullMember(1)
        // A null response or page 1 replaces the items and scrolls to the top; any later page is
        // appended. For example, the page-1 reply after a new sort resets the list, while a page-3
        // reply from onLoadMore is added at the end. Every reply also ends loading and re-reads
        // the department setting.
        viewModel?.listLiveData?.observe(this, Observer<SimpleListResponse<MemberListEntity>?> {
            setLoading(false)
            refreshDeptHeader()
            if (it == null || it.page == 1) {
                mTitanRecyclerView.layoutManager?.scrollToPosition(0)
                setItems(it?.list)
            } else {
                appendItems(it.list)
            }
        })
        viewModel?.hasMoreLiveData?.observe(this, Observer<Boolean?> {
            // A null value counts as more pages being available.
            adapter.setHasMore(it ?: true)
        })
        // On a network error the error view is shown and loading is ended; the items already shown
        // are left as they are.
        viewModel?.netWorkErrorObserver()?.observe(this, Observer<String?> {
            showNetErrorWithMargin()
            setLoading(false)
        })
    }

    override fun initViews() {
        setAdapter(adapter, true)
        setupHeader()
        setOnItemClickListener(this@MemberListFragment)
        setEmptyView(R.mipmap.base_ic_no_order, R.string.no_data_member_list)
        observeBroadcasts()
        setRefreshing(true)
        // 在加载之前就清楚搜素关键字
        viewModel?.clearKeyword()
    }

    override fun onRefresh() {
        viewModel?.reload()
    }

    private fun setupHeader() {
        // The header views are found later through requireView(), so the sort and search setup
        // below runs only after the header has been added.
        addHeaderView(layoutInflater.inflate(R.layout.view_member_list_top, null))
        refreshDeptHeader()
        setupOrderByHeaders()
        setupSearch()
    }

    /**
     * Applies the filter, then broadcasts whether any field of it is set; MemberMasterFragment
     * reads that flag to style its filter button.
     */
    override fun onConfirm(entity: MemberListFilterEntity) {
        setRefreshing(true)
        viewModel?.applyFilter(entity)
        //发通知，告知其他页面筛选状态
        RxBus.getInstance().post(Intent().apply {
            action = MemberEventNames.MemberEvents.memberFilterSuccess
            putExtra("member_has_filter_entity", entity.hasAnyFilter())
        })
    }

    /**
     * Only the create-time column is given a direction at start; the other three begin with hidden
     * arrows.
     */
    private fun setupOrderByHeaders() {
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).hideArrow()
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).hideArrow()
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).hideArrow()
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).setAscending(false)

        // Each column gets a sort id that onOrderByClick compares with the view model's current
        // orderByType.
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).orderByType = 4
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).orderByType = 1
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).orderByType = 3
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).orderByType = 0

        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).setListener(this@MemberListFragment)
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).setListener(this@MemberListFragment)
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).setListener(this@MemberListFragment)
        requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).setListener(this@MemberListFragment)
    }

    private fun refreshDeptHeader() {
        // Defaults to shown when the setting was never stored. This runs again on every list
        // reply, so a changed setting shows on the next load.
        val showDept = SettingsCache.getInstance().getBoolean("member_setting_show_in_dept", true)
        val memberDeptHeaderTv = requireView().findViewById<TextView>(R.id.member_dept_header)
        memberDeptHeaderTv.visibility = if (showDept) View.VISIBLE else View.GONE
    }

    /**
     * 做中台页面切入切出的优化，包含属于本页面切入后再刷新才发起请求
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads only when the page becomes visible and an update arrived while it was hidden;
        // clearing the flag afterwards keeps it to one load.
        if (isVisibleToUser && pendingRefresh) {
            loadData()
            pendingRefresh = false
        }
    }

    private fun setupSearch() {
        requireView().findViewById<ClearSearchEditText>(R.id.search_cset).setClearSearchListener(this@MemberListFragment)
        requireView().findViewById<ClearSearchEditText>(R.id.search_cset).searchEditText.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    // Each edit starts a search with the whole current text, so typing three
                    // characters sends three searches.
                    override fun afterTextChanged(editable: Editable?) {
                        setRefreshing(true)
                        viewModel?.search(editable.toString())
                    }
                }
        )

    }

    private fun observeBroadcasts() {
        // The subscription is kept in compositeSubscription; its errors go to ListErrorIgnorer,
        // which drops them.
        compositeSubscription.add(RxBus.getInstance().observeIntents()
                .subscribe(Action1 { intent ->
                    when (intent?.action) {
                        null -> {
                        }
                        // Both events are handled alike: reload at once if visible, otherwise
                        // leave it to setUserVisibleHint.
                        MemberConstants.MEMBER_LIST_UPDATE_EVENT, MemberConstants.MEMBER_SECRET_UNLOCK_EVENT -> {
                            // 中台优化
                            if (userVisibleHint) {
                                // 刷新页面
                                loadData()
                            } else {
                                pendingRefresh = true
                            }
                        }
                        MemberEventNames.MemberEvents.memberFilterAction -> {
                            // The dialog opens with the current filter, or an empty one if none
                            // was applied, and reports back through onConfirm.
                            MemberFilterDialog.show(
                                    requireActivity(),
                                    viewModel?.filterEntity
                                            ?: MemberListFilterEntity(), this@MemberListFragment)
                        }
                        else -> {
                        }
                    }
                }, ListErrorIgnorer.get()))

    }

    override fun onOrderByClick(orderBy: Int, orderByTv: MemberOrderByTextView) {
        // A click on the active sort column flips its direction. A click on another column hides
        // every arrow and starts that column descending. For example, with id 1 active and
        // ascending, clicking it again sends sortBy(1, false), and clicking the id-3 column sends
        // sortBy(3, false).
        if (viewModel?.orderByType == orderBy) {
            orderByTv.setAscending(!orderByTv.isAscending())
        } else {
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_total_tv).hideArrow()
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_last_tv).hideArrow()
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_create_tv).hideArrow()
            requireView().findViewById<MemberOrderByTextView>(R.id.member_header_count_tv).hideArrow()
            orderByTv.setAscending(false)
        }
        setRefreshing(true)
        viewModel?.sortBy(orderBy, orderByTv.isAscending())
    }

    /**
     * Searches with the box's current text, the same text afterTextChanged already sends on each
     * edit.
     */
    override fun onSearch(view: View?) {
        setRefreshing(true)
        viewModel?.search(requireView().findViewById<ClearSearchEditText>(R.id.search_cset).searchText)
    }

    override fun onCancel(view: View?) {
        requireView().findViewById<ClearSearchEditText>(R.id.search_cset).reset()
    }

    override fun onFocus(view: View?) {

    }

    /**
     * Only false has an effect: it hides the loading view and calls showEmptyView. true does
     * nothing.
     */
    fun setLoading(loading: Boolean) {
        if (!loading) {
            hideLoading()
            showEmptyView(R.mipmap.base_ic_no_order, R.string.no_data_member_list)
        }
    }

    override fun loadData() {
        viewModel?.reload()
    }

    override fun onLoadMore() {
        viewModel?.nextPage()
    }

    override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        AnalyticsFacade.getInstance().trackViewClick(view, "p_member_detail_from_member_list", "type", "member")
        // The clicked adapter item is cast to MemberListEntity, and its yzUid is passed to the
        // detail page under the key YZ_UID.
        val memId = (adapter.getItem(position) as MemberListEntity).yzUid
        val initArgs = Bundle().apply {
            putLong("YZ_UID", memId)
        }
        navigator.openFragment(MemberDetailNewFragment::class.java, initArgs)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Error handler for the RxBus subscription that discards every throwable; get() hands out one
     * shared instance.
     */
    private class ListErrorIgnorer : Action1<Throwable> {
        override fun call(t: Throwable?) {
        }

        companion object {
            fun get() = INSTANCE
            private val INSTANCE = ListErrorIgnorer()
        }
    }
}
