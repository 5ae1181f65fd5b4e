/*
 * Shows one tab of a member's cards in a three-column grid. The "STATE" argument decides whether
 * the tab lists valid or invalid cards, and "YZ_UID" names the member. Loading only sets a filter
 * on MemberCardListViewModel; the results come back through LiveData observers, which replace or
 * append items, toggle load-more, show the empty or network-error state, and report the total to
 * CardCountCallback. The owner must call setCallBack and setParentContainer before use; otherwise
 * count updates and item clicks are silently dropped.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.NestedScrollBaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberCardAdapter
import com.youzan.meiye.member.viewmodel.MemberCardListViewModel
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.splitfragment.FragmentContainer
import com.youzan.titan.internal.ItemClickSupport

class MemberCardListBaseFragment : NestedScrollBaseListFragment(), ItemClickSupport.OnItemClickListener {

    /**
     * isValidList mirrors "STATE"; userId keeps the member last loaded, so a later change to the
     * arguments can be detected.
     */
    private var isValidList = false
    private var userId = 0L
    private var callBack: CardCountCallback? = null
    private var parentContainer: FragmentContainer? = null
    private lateinit var cardListViewModel: MemberCardListViewModel
    private lateinit var adapter: MemberCardAdapter
    /**
     * isFirstLoad stays true until initViews has loaded once, which stops the visibility hook from
     * loading before setup.
     */
    private var isFirstLoad = true

    override fun initViews() {
        isValidList = requireArgs().getBoolean("STATE")
        val layoutManager = GridLayoutManager(context, 3)
        // Every item spans one of the three columns.
        layoutManager.setSpanSizeLookup(SingleSpanSizeLookup())
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, DensityUtil.dpToPx(context, 16.0), true, 0))
        adapter = MemberCardAdapter(isValidList, ArrayList())
        setAdapter(adapter)
        // Load-more starts off; hasMoreLiveData enables it when the view model reports more pages.
        setLoadMoreEnabled(false)
        setRefreshEnabled(true)
        setOnItemClickListener(this)
        // Loading happens before isFirstLoad is cleared, so the first visibility change cannot
        // trigger a second load.
        loadData()
        isFirstLoad = false
    }

    class SingleSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }

    /**
     * Acts only when there is no data; when hasData is true, the items just set are left
     * untouched.
     */
    fun showEmpty(hasData: Boolean) {
        if (!hasData) {
            adapter.clearData()
            showEmptyView(emptyStates[0], R.string.no_data_member_card)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads only if the tab becomes visible after its first load and the argument uid
        // differs from the one loaded; for example, loaded for uid 5 with arguments now holding 7,
        // the list clears and reloads, while uid 5 again does nothing.
        if (isVisibleToUser
                && !isFirstLoad
                && userId != requireArgs().getLong("YZ_UID")) {
            adapter.clearItems()
            loadData()
        }
    }

    override fun loadData() {
        isValidList = requireArgs().getBoolean("STATE")
        userId = requireArgs().getLong("YZ_UID")
        // The view model filter uses 1 for valid cards and 0 for invalid.
        cardListViewModel.updateFilter(userId, if (isValidList) 1 else 0)
    }

    override fun initViewModel() {
        cardListViewModel = ViewModelProviders.of(this,
                BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberCardListViewModel::class.java)
        // A null count is reported as 0, and isValidList tells the owner which tab it belongs to.
        cardListViewModel.totalCount.observe(this, Observer { count ->
            callBack?.onCountChanged(isValidList, count ?: 0)
        })
        cardListViewModel.hasMoreLiveData.observe(this, Observer { it ->
            this.setLoadMoreEnabled(it == true)
        })
        cardListViewModel.moreItemsLiveData.observe(this, Observer { it ->
            this.appendItems(it)
        })
        cardListViewModel.itemsLiveData.observe(this, Observer { it ->
            this.setItems(it)
            // A null or empty list switches to the empty view.
            showEmpty(!it.isNullOrEmpty())
        })
        cardListViewModel.netWorkErrorObserver().observe(this, Observer { it ->
            showNetworkError()
        })
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int, id: Long) {
        val extra = Bundle()
        extra.putLong("YZ_UID", userId)
        // If getItem returns null, CARD_NO is stored as null.
        extra.putString("CARD_NO", adapter.getItem(position)?.cardNo)
        parentContainer?.startFragment(MemberCardDetailContainerFragment::class.java, extra)
    }

    override fun onLoadMore() {
        cardListViewModel.loadMore()
    }

    override fun onRefresh() {
        cardListViewModel.refresh()
    }

    fun setCallBack(callBack: CardCountCallback) {
        this.callBack = callBack
    }

    fun setParentContainer(parent: FragmentContainer) {
        this.parentContainer = parent
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lets the owner learn each tab's total; isValid tells which tab sent it.
     */
    interface CardCountCallback {
        fun onCountChanged(isValid: Boolean, count: Int)
    }
}
