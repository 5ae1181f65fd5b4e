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

/**
 * List of card rights that never pages or refreshes; all of its data comes from the arguments.
 */
class MemberCardRightFragment : AbsListFragment<CardRightEntity>() {

    private var adapter: MemberCardRightAdapter = MemberCardRightAdapter()

    companion object Factory {
        fun newInstance(layoutType: Int, list: ArrayList<CardRightEntity>?)
                = MemberCardRightFragment().apply {
            Bundle().apply {
                // A null list is stored as an empty list, so the argument is never missing.
                val data = list ?: arrayListOf<CardRightEntity>()
                putParcelableArrayList("EXTRA_DATA_LIST", data)
                putInt("EXTRA_LAYOUT_TYPE", layoutType)
                arguments = this
            }
        }
    }

    override fun createAdapter(): TitanAdapter<CardRightEntity> = adapter
    override fun refresh() {}
    override fun initViews() {}
    override fun initListeners() {}
    override fun canLoadMore() = false

    override fun initData() {
        // Layout ids are set here, before the header view is passed to the adapter.
        bottomLayoutId = -1
        setRefreshEnabled(false)
        setHasMoreData(false)
        topLayoutId = R.layout.view_member_card_right_header
        // If the arguments are missing, getInt returns null and that null is passed straight to
        // the adapter.
        adapter.setHeaderMode(arguments?.getInt("EXTRA_LAYOUT_TYPE"), headerView)
        setListData(arguments?.getParcelableArrayList("EXTRA_DATA_LIST"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View?>? = null
    override fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![i] ?: view?.findViewById<View>(i)?.also {
            viewCache!![i] = it
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
