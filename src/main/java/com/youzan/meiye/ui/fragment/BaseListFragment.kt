/*
 * Declares a generic list fragment base on BaseFragment that takes on the refresh and load-more
 * callback interfaces without implementing them here.
 */
package com.youzan.meiye.ui.fragment

import android.support.v4.widget.SwipeRefreshLayout

import com.youzan.meiye.base.fragment.BaseFragment
import com.youzan.meiye.ui.recyclerview.scroll.LoadMoreScrollListener

/**
 * 基本 Fragment 处理回调
 */
abstract class BaseListFragment<T> : BaseFragment(),
        SwipeRefreshLayout.OnRefreshListener,
        LoadMoreScrollListener.OnLoadMoreListener {

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
