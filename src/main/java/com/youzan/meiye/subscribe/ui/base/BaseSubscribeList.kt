package com.youzan.meiye.subscribe.ui.base

import android.support.annotation.CallSuper
import android.support.v7.widget.LinearLayoutManager

import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.core.fragment.BaseListFragment
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.orderapi.subscribe.model.SubscribeFilter
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.SubscribePresenter
import com.youzan.meiye.subscribe.presenter.contract.list.SubscribeView
import com.youzan.titan.TitanAdapter

/**
 * The presenter field is managed by the AutoLifePresenter annotations; it is created in
 * initPresenter from listType.
 */
@AutoLifePresenterClass
abstract class BaseSubscribeList : BaseListFragment(), SubscribeView {

    @AutoLifePresenter
    private lateinit var mPresenter: SubscribePresenter
    protected var entities = ArrayList<SubscribeEntity>()
    private var adapter: TitanAdapter<SubscribeEntity>? = null
    private var filter: SubscribeFilter? = null
    private var pendingRefresh: Boolean = false

    protected abstract val listType: Int

    protected abstract fun createAdapter(): TitanAdapter<SubscribeEntity>

    override fun initPresenter() {
        mPresenter = SubscribePresenter(listType)
    }

    /**
     * The adapter must be created before the first refresh, because onDataLoaded pushes data into
     * it.
     */
    override fun initView() {
        adapter = createAdapter()
        setAdapter(adapter)
        setLayoutManager(LinearLayoutManager(context))

        enablePullToRefresh(true)
        enableLoadMore(true)

        refresh()
    }

    override fun onRefresh() {
        mPresenter.refresh(filter)
    }

    /**
     * Subclasses must call this so scroll position and entities are reset together with their own
     * state.
     */
    @CallSuper
    open fun resetList() {
        mTitanRecyclerView.layoutManager.d(0)
        entities.clear()
    }

    open fun refresh() {
        onRefresh()
    }

    override fun onLoadMore() {
        mPresenter.loadMore()
    }

    fun setFilter(subscribeFilter: SubscribeFilter) {
        this.filter = subscribeFilter
    }

    /**
     * 拿到数据
     */
    override fun onDataLoaded(list: List<SubscribeEntity>?, isPageHome: Boolean) {
        // A first-page load replaces the accumulated list; later pages are appended.
        if (isPageHome) {
            resetList()
        }
        list?.let {
            entities.addAll(it)
        }
        adapter?.setData(entities)
        updateSearchVisibility(entities)
    }

    protected abstract fun updateSearchVisibility(list: List<SubscribeEntity>?)

    override fun setHasMore(hasMore: Boolean) {
        if (adapter != null) {
            adapter!!.setHasMore(hasMore)
        }
    }

    override fun onLoadFailed() {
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
     * Deselecting the page stops any refresh and shows the empty view.
     */
    override fun onSelectedChanged(isSelected: Boolean) {
        if (!isSelected) {
            finishRefresh()
            showEmptyView(mEmptyIcons[0], R.string.no_data_subscribe_list)
        }
    }

    fun setPendingRefresh(pendingRefresh: Boolean) {
        this.pendingRefresh = pendingRefresh
    }
}
