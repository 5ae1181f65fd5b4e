/*
 * Shows a fixed list of card rights that arrives only through fragment arguments, with refresh and
 * paging turned off and loadData and onRefresh left empty. newInstance packs the term days and the
 * list into a Bundle. initListeners adds the header layout, then reads both values back: the days
 * go to the adapter and the list goes to the base list.
 */
package com.youzan.meiye.goods.ui.detail

import android.graphics.Color
import android.os.Bundle
import com.youzan.meiye.goods.R
import com.youzan.meiye.goods.ui.adapter.CardRightAdapter
import com.youzan.meiye.goodsapi.model.card.CardRightEntity
import com.youzan.meiye.ui.fragment.AbsListFragment
import com.youzan.titan.HeaderDataSource

/**
 * 卡项权益列表界面
 */
class CardRightListFragment : AbsListFragment<CardRightEntity?>() {
    override fun loadData() {
    }

    /**
     * Created with the fragment and returned by createAdapter, so setValidDays below reaches the
     * same adapter that draws the rows.
     */
    private var rightAdapter = CardRightAdapter()

    override fun createAdapter(): HeaderDataSource<CardRightEntity?> {
        return rightAdapter
    }

    override fun initViews() {

    }

    override fun initListeners() {
        addHeaderView(R.layout.layout_goods_card_right_list_top_header)

        setListBackground(Color.WHITE)
        setRefreshEnabled(false)
        setHasMoreData(false)
        // Falls back to 0 valid days when there is no arguments bundle; getInt also gives 0 when
        // the key is absent.
        rightAdapter.setValidDays(arguments?.getInt(EXTRA_TERM_DAYS) ?: 0)
        setListData(arguments?.getParcelableArrayList(EXTRA_DATA_LIST))
    }

    override fun onRefresh() {

    }

    override fun canLoadMore(): Boolean {
        return false
    }

    companion object {
        private const val EXTRA_TERM_DAYS = "EXTRA_TERM_DAYS"
        private const val EXTRA_DATA_LIST = "EXTRA_DATA_LIST"

        fun newInstance(
                termDays: Int,
                list: List<out CardRightEntity?>?
        ): CardRightListFragment {
            val fragment = CardRightListFragment()
            val args = Bundle()
            args.putInt(EXTRA_TERM_DAYS, termDays)
            // A null list is stored as an empty list, so the key is always present for
            // initListeners to read.
            args.putParcelableArrayList(EXTRA_DATA_LIST, (list ?: ArrayList<CardRightEntity>()) as ArrayList<CardRightEntity>)
            fragment.arguments = args
            return fragment
        }
    }
}
