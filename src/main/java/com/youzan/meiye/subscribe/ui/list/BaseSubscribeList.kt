/*
 * Base list fragment that drives a paged reservation list through a presenter built for the
 * subclass's list type. onRefresh passes the current filter to the presenter and onLoadMore asks
 * for the next page. The presenter answers through showList, setHasMore, setLoading and showError.
 * A reload requested while the page is hidden waits in pendingReload until the page becomes
 * visible.
 */
package com.youzan.meiye.subscribe.ui.list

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

@AutoLifePresenterClass
internal abstract class BaseSubscribeList : BaseListFragment(), SubscribeListContract.SubscribeListView {

    @AutoLifePresenter
    private lateinit var presenter: SubscribeListPresenterImpl

    /**
     * Null until set or until getFilter creates a default; onRefresh passes it as it stands.
     */
    private var filter: SubscribeFilter? = null

    private var pendingReload = false

    fun setFilter(filter: SubscribeFilter) {
        this.filter = filter
    }

    fun setPendingReload(pendingReload: Boolean) {
        this.pendingReload = pendingReload
    }

    open fun reload() {
        onRefresh()
    }

    @CallSuper
    open fun resetList() {
        val layoutManager = mTitanRecyclerView.layoutManager
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0)
        }
        // Subclasses must call super so rows from the old data are dropped before a first page is
        // appended.
        dataList.clear()
    }

    private var adapter: TitanAdapter<SubscribeEntity>? = null
    protected val dataList = ArrayList<SubscribeEntity>()

    override fun initPresenter() {
        presenter = SubscribeListPresenterImpl(getListType())
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag is cleared before refreshing, so a pending reload runs only once.
        if (isVisibleToUser && pendingReload) {
            pendingReload = false
            onRefresh()
        }
    }

    override fun initViews() {
        super.initViews()
        initList()
    }

    protected open fun initList() {
        // The adapter must exist before reload, because results arrive in showList and are pushed
        // to it.
        adapter = createAdapter()
        setAdapter(adapter)
        getRecyclerView().layoutManager = LinearLayoutManager(context)
        setLoadMoreEnabled(true)
        setRefreshEnabled(true)
        reload()
    }

    override fun onLoadMore() {
        presenter.loadNextPage()
    }

    override fun onRefresh() {
        presenter.applyFilter(filter)
    }

    override fun showList(list: List<@JvmSuppressWildcards SubscribeEntity>?, isFromFirstPage: Boolean) {
        // A first page replaces the accumulated rows, and later pages are appended to them.
        if (isFromFirstPage) {
            resetList()
        }
        list?.let { dataList.addAll(it) }
        adapter?.setData(dataList)
        updateQueryVisibility(dataList)
    }

    override fun setLoading(isFromFirstPage: Boolean) {
        if (!isFromFirstPage) {
            finishRefresh()
            showEmptyView(emptyStates[0], R.string.no_data_subscribe_list)
        }
    }

    override fun setHasMore(hasMore: Boolean) {
        adapter?.setHasMore(hasMore)
    }

    override fun showError() {
        finishRefresh()
        showErrorView()
    }

    protected abstract fun getListType(): Int

    /**
     * 更新查询框显示状态
     */
    protected abstract fun updateQueryVisibility(list: List<SubscribeEntity>?)

    protected abstract fun createAdapter(): TitanAdapter<SubscribeEntity>

    /**
     * Creates a default filter on first access, so callers can set keyWord before any filter was
     * supplied.
     */
    fun getFilter(): SubscribeFilter {
        if (filter == null) {
            filter = SubscribeFilter()
        }
        return filter!!
    }
}
