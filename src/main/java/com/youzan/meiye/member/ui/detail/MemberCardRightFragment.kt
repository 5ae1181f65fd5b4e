/*
 * Shows a fixed, read-only list of CardRightEntity items that is passed in through the fragment
 * arguments. newInstance packs the list and a layout type into the Bundle. After the base class
 * has built the list and header, initData reads both values back, hands the header view and layout
 * type to the adapter, then fills the list. Loading, refresh and paging are all turned off, so the
 * arguments are the only data source.
 */
package com.youzan.meiye.member.ui.detail

import android.os.Bundle
import android.view.View

import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberCardRightAdapter
import com.youzan.meiye.ui.fragment.AbsListFragment
import com.youzan.titan.TitanAdapter

import java.util.ArrayList
import java.util.HashMap

class MemberCardRightFragment : AbsListFragment<CardRightEntity>() {

    /**
     * Created with the fragment so that createAdapter and initData work on the same instance.
     */
    private var adapter: MemberCardRightAdapter = MemberCardRightAdapter()

    companion object Factory {
        fun newInstance(layoutType: Int, list: ArrayList<CardRightEntity>?)
                = MemberCardRightFragment().apply {
            Bundle().apply {
                // A null list becomes an empty one, so the list read back in initData is never
                // null.
                val data = list ?: arrayListOf<CardRightEntity>()
                putParcelableArrayList("EXTRA_DATA_LIST", data)
                putInt("EXTRA_LAYOUT_TYPE", layoutType)
                // Inside this apply, `this` is the Bundle while `arguments` is the fragment's
                // property, so this line attaches the Bundle to the new fragment.
                arguments = this
            }
        }
    }

    override fun createAdapter(): TitanAdapter<CardRightEntity> = adapter
    override fun loadData() {}
    override fun onRefresh() {}
    override fun initViews() {}
    override fun initListeners() {}
    override fun canLoadMore() = false

    // No bottom layout; the column titles are the list's header, handed to the adapter below.
    override val bottomLayoutId: Int
        get() = -1
    override val headerLayoutId: Int
        get() = R.layout.view_member_card_right_header

    override fun initData() {
        // The base lays out the list and inflates the header before the header view is passed to
        // the adapter.
        super.initData()
        setRefreshEnabled(false)
        setHasMoreData(false)
        // If the arguments are missing this passes null; if the key is missing getInt gives 0.
        adapter.setHeaderMode(arguments?.getInt("EXTRA_LAYOUT_TYPE"), mHeaderView)
        setListData(arguments?.getParcelableArrayList("EXTRA_DATA_LIST"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
