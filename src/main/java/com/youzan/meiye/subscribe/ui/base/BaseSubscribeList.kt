package com.youzan.meiye.subscribe.ui.base

import android.support.annotation.CallSuper
import android.support.v7.widget.LinearLayoutManager

import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeFilter
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.SubscribeListPresenterImpl
import com.youzan.meiye.subscribe.presenter.contract.SubscribeListContract
import com.youzan.titan.TitanAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

/**
 * The presenter field is managed by the AutoLifePresenter annotations; it is created in
 * initPresenter from listType.
 */
@AutoLifePresenterClass
abstract class BaseSubscribeList : BaseListFragment(), SubscribeListContract.SubscribeListView {

    @AutoLifePresenter
    private lateinit var mPresenter: SubscribeListPresenterImpl
    protected var entities = ArrayList<SubscribeEntity>()
    private var adapter: TitanAdapter<SubscribeEntity>? = null
    private var filter: SubscribeFilter? = null
    private var pendingRefresh: Boolean = false

    protected abstract val listType: Int

    protected abstract fun createAdapter(): TitanAdapter<SubscribeEntity>

    override fun initPresenter() {
        mPresenter = SubscribeListPresenterImpl(listType)
    }

    /**
     * The adapter must be created before the first refresh, because onDataLoaded pushes data into
     * it.
     */
    override fun initView() {
        adapter = createAdapter()
        setAdapter(adapter)
        getRecyclerView().setLayoutManager(LinearLayoutManager(context))

        setRefreshEnabled(true)
        setLoadMoreEnabled(true)

        initListData()
    }

    override fun onRefresh() {
        mPresenter.applyFilter(filter)
    }

    /**
     * Subclasses must call this so scroll position and entities are reset together with their own
     * state.
     */
    @CallSuper
    open fun resetList() {
        mTitanRecyclerView.layoutManager?.scrollToPosition(0)
        entities.clear()
    }

    open fun refresh() {
        onRefresh()
    }

    /**
     * Fills the list when the page is made: a first load by default; a page handed its rows
     * shows them instead.
     */
    protected open fun initListData() {
        refresh()
    }

    /**
     * Called once loaded rows are in [entities] (the first page or a further one).
     */
    protected open fun onDataLoaded(list: List<@JvmSuppressWildcards SubscribeEntity>) {
    }

    /**
     * The page the list has reached (rows handed over from another page); the next load-more
     * asks for the page after it.
     */
    fun setPageNo(pageNo: Int) {
        mPresenter.setPageNo(pageNo)
    }

    /**
     * Keeps the adapter's date headers stuck to the top of the list.
     */
    fun setStickyHeaderAdapter(headerAdapter: StickyRecyclerHeadersAdapter<*>?) {
        if (headerAdapter != null) {
            getRecyclerView().addItemDecoration(StickyRecyclerHeadersDecoration(headerAdapter))
        }
    }

    override fun onLoadMore() {
        mPresenter.loadNextPage()
    }

    fun setFilter(subscribeFilter: SubscribeFilter) {
        this.filter = subscribeFilter
    }

    /**
     * 拿到数据
     */
    override fun showList(list: List<@JvmSuppressWildcards SubscribeEntity>?, isPageHome: Boolean) {
        // A first-page load replaces the accumulated list; later pages are appended.
        if (isPageHome) {
            resetList()
        }
        list?.let {
            entities.addAll(it)
        }
        adapter?.setData(entities)
        updateSearchVisibility(entities)
        onDataLoaded(entities)
    }

    protected abstract fun updateSearchVisibility(list: List<SubscribeEntity>?)

    override fun setHasMore(hasMore: Boolean) {
        if (adapter != null) {
            adapter!!.setHasMore(hasMore)
        }
    }

    override fun showError() {
        finishRefresh()
        showErrorView()
    }

    /**
     * Lazily creates an empty filter so callers can set a keyword before any filter is supplied.
     */
    fun getFilter(): SubscribeFilter {
        if (filter == null) {
            filter = SubscribeFilter()
        }
        return filter!!
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        // A refresh requested while hidden is deferred and runs once when the page becomes
        // visible.
        if (isVisible && pendingRefresh) {
            pendingRefresh = false
            onRefresh()
        }
    }

    /**
     * The end of a load stops any refresh and shows the empty view while there are no rows.
     */
    override fun setLoading(isSelected: Boolean) {
        if (!isSelected) {
            finishRefresh()
            showEmptyView(emptyStates[0], R.string.no_data_subscribe_list)
        }
    }

    fun setPendingRefresh(pendingRefresh: Boolean) {
        this.pendingRefresh = pendingRefresh
    }
}
