/*
 * Uses a layout with nested scrolling and switches between the empty layout and the recycler view
 * depending on whether the adapter holds any data. Both visibility methods use the same test, so
 * after either call exactly one of the two views is visible.
 */
package com.youzan.meiye.core.fragment

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.View
import com.youzan.meiye.core.R

abstract class NestedScrollBaseListFragment : BaseListFragment() {
    override fun getLayoutId(): Int {
        return R.layout.layout_base_list_with_nested_scroll
    }

    override fun refreshViewVisibility() {
        //列表数据为空的时候显示EmptyView
        if (mTitanAdapter != null && (mTitanAdapter.data == null || mTitanAdapter.data.isEmpty())) {
            //清除EmptyView
            clearEmptyView()

            mEmptyLayout.visibility = View.VISIBLE
            mTitanRecyclerView.visibility = View.GONE
        } else {
            // A null adapter also reaches this branch, so the list stays visible instead of the
            // empty layout.
            mEmptyLayout.visibility = View.GONE
            mTitanRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike refreshViewVisibility, this fills the empty view with the given drawable and message
     * instead of clearing it.
     */
    override fun showEmptyView(@DrawableRes emptyDrawableId: Int, @StringRes emptyMsgId: Int) {
        //列表数据为空的时候显示EmptyView
        if (mTitanAdapter != null && (mTitanAdapter.data == null || mTitanAdapter.data.isEmpty())) {
            //设置EmptyView
            setEmptyView(emptyDrawableId, emptyMsgId)

            mEmptyLayout.visibility = View.VISIBLE
            mTitanRecyclerView.visibility = View.GONE
        }else{
            mEmptyLayout.visibility = View.GONE
            mTitanRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
