/*
 * Builds a list screen on a fixed layout with a swipe-refresh container, a recycler view and
 * optional top, bottom and header layouts. Subclasses supply the adapter and loadData. initData
 * wires everything in order: it inflates the stubs, sets the adapter, adds the header, then sets
 * the layout manager, refresh listener, load-more listener, divider and state views. Results are
 * pushed back through setListData and setHasMoreData, and canLoadMore asks the adapter whether
 * another page exists. Every view lookup uses view!!, so these methods need the fragment's view to
 * exist.
 */
package com.youzan.meiye.ui.fragment

import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.youzan.meiye.base.fragment.SimpleBaseFragment
import com.youzan.meiye.ui.R
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration
import com.youzan.meiye.ui.recyclerview.scroll.LoadMoreScrollListener
import com.youzan.titan.HeaderDataSource
import com.youzan.titan.TitanRecyclerView

/**
 * 按照约定布局文件，提供通用的列表样式
 */
abstract class AbsListFragment<T> : SimpleBaseFragment(),
    SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    /**
     * Assigned only by setAdapter, so any access before initData reaches it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mListAdapter: HeaderDataSource<T>
    /**
     * Set only when headerLayoutId is positive; otherwise it stays uninitialized.
     */
    protected lateinit var mHeaderView: View

    /**
     * A value of 0 or less means no top layout, and the stub in the base layout stays uninflated.
     */
    protected open val topLayoutId: Int
        get() = 0

    protected open val bottomLayoutId: Int
        get() = 0

    protected open val headerLayoutId: Int
        get() = 0

    override fun getLayoutId(): Int = R.layout.fragment_abs_list

    override fun initData() {

        val topLayoutId = topLayoutId
        if (topLayoutId > 0) {
            //顶部布局
            view!!.findViewById<ViewStub>(R.id.top_layout_view_stub).layoutResource = topLayoutId

            view!!.findViewById<ViewStub>(R.id.top_layout_view_stub).inflate()
        }

        val bottomLayoutId = bottomLayoutId
        if (bottomLayoutId > 0) {
            //底部布局
            view!!.findViewById<ViewStub>(R.id.bottom_layout_view_stub).layoutResource = bottomLayoutId

            view!!.findViewById<ViewStub>(R.id.bottom_layout_view_stub).inflate()
        }

        //content
        setAdapter(createAdapter())
        // Has to come after setAdapter, because it adds the header to mListAdapter.
        addHeaderView(headerLayoutId)

        view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).layoutManager = createLayoutManager()
        view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).setHasFixedSize(hasFixedSize())
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
        view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).addOnScrollListener(LoadMoreScrollListener(this))
        addItemDecoration(createItemDecoration())

        // When enabled, the loading, empty and bad-network views are inflated against the recycler
        // view without being attached, then handed to the adapter, which decides when to show each
        // one.
        if (isDefaultViewEnabled()){
            val defaultView = LayoutInflater.from(context)
                .inflate(R.layout.view_base_list_default, view!!.findViewById(R.id.recycler_view), false)
            val emptyView = LayoutInflater.from(context)
                .inflate(R.layout.view_base_list_empty, view!!.findViewById(R.id.recycler_view), false)
            val badNetView = LayoutInflater.from(context)
                .inflate(R.layout.view_base_list_bad_net, view!!.findViewById(R.id.recycler_view), false)

            val mEmptyPlaceholder = emptyView.findViewById<TextView>(R.id.empty_view)
            // The empty view shows getEmptyIconId's drawable above getEmptyText's message, and
            // subclasses can override both.
            mEmptyPlaceholder.setCompoundDrawablesWithIntrinsicBounds(
                null, ResourcesCompat.getDrawable(resources, getEmptyIconId(), null), null, null)
            mEmptyPlaceholder?.text = getEmptyText()

            mListAdapter.setDefaultView(defaultView)
            mListAdapter.setBadNetView(badNetView)
            mListAdapter.setEmptyView(emptyView)
        }
    }

    /**
     * The header is inflated with the recycler view as its parent, so it gets that view's layout
     * params, but it is attached only through the adapter.
     */
    protected fun addHeaderView(headerLayoutId: Int) {
        if (headerLayoutId > 0) {
            //列表头部布局
            val headLayout = LayoutInflater.from(requireContext())
                    .inflate(headerLayoutId, view!!.findViewById(R.id.recycler_view), false)
            this.mHeaderView=headLayout
            mListAdapter.addHeaderView(mHeaderView)
        }
    }

    open protected fun getEmptyIconId(): Int = R.mipmap.base_ic_no_order

    open protected fun getEmptyText(): String {
        return getString(R.string.meiye_ui_no_data_at_list)
    }

    /**
     * 是否启用默认状态页
     */
    open protected fun isDefaultViewEnabled(): Boolean = true

    abstract protected fun loadData()

    abstract protected fun createAdapter(): HeaderDataSource<T>

    /**
     * Paging goes through the same loadData used for the first load; subclasses tell the two cases
     * apart themselves.
     */
    override fun onLoadMore() {
        loadData()
    }

    /**
     * LoadMoreScrollListener checks this, so paging stops once setHasMoreData(false) has been
     * applied to the adapter.
     */
    override fun canLoadMore(): Boolean = mListAdapter.hasMore()

    protected fun setAdapter(adapter: HeaderDataSource<T>) {
        this.mListAdapter = adapter
        view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).adapter = this.mListAdapter
    }

    /**
     * Returning null skips the divider entirely, since addItemDecoration ignores null.
     */
    open protected fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return DividerItemDecoration(context,
                0,
                1,
                ResourcesCompat.getColor(resources, R.color.line_list_split_color, null))
    }

    open protected fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    open protected fun hasFixedSize(): Boolean = true

    /**
     * Replaces the whole list rather than appending: it scrolls to position 0, clears and sets the
     * data, ends the refresh spinner, then checks for the empty state.
     */
    protected fun setListData(list: List<T>?) {
        val layoutManager = view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).layoutManager
        layoutManager?.scrollToPosition(0)
        mListAdapter.clearData()
        mListAdapter.setData(list)
        stopRefreshing()
        updateEmptyState()
    }

    private fun updateEmptyState() {
        //判断是否显示没有数据状态
        val isEmpty = mListAdapter.getData()?.isEmpty() ?: true
        // Only the empty case is acted on here; nothing is switched back when data is present.
        if (isEmpty) {
            //无数据
            mListAdapter.showEmptyView()
        }
    }

    protected fun setRefreshEnabled(enabled: Boolean) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = enabled
    }

    /**
     * Null is treated as false, and both the adapter and the recycler view are given the same
     * flag.
     */
    protected fun setHasMoreData(hasMore: Boolean?) {
        mListAdapter.setHasMore(hasMore ?: false)
        view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).setHasMore(hasMore ?: false)
    }

    protected fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration?) {
        if (itemDecoration != null) {
            view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).addItemDecoration(itemDecoration)
        }
    }

    protected fun stopRefreshing() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    protected fun setListBackground(color: Int) {
        view!!.findViewById<TitanRecyclerView>(R.id.recycler_view).setBackgroundColor(color)
    }

}
