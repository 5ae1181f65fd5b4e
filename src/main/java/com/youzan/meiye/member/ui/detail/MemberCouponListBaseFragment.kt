/*
 * Shows one state's coupons for a member in a three-column grid, driven by a view model's LiveData
 * for items, appended items, the has-more flag, total count and errors. Instances come from
 * create(), which puts the uid and state in arguments and attaches a CountCallback. The first load
 * happens in initData. After that, becoming visible reloads only when the uid in the arguments
 * differs from the one last loaded.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.NestedScrollBaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.MemberCouponAdapter
import com.youzan.meiye.memberapi.viewmodel.info.MemberCouponListViewModel
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration

class MemberCouponListBaseFragment : NestedScrollBaseListFragment() {

    /**
     * The default 1 is replaced by the STATE argument on each loadData.
     */
    private var state: Int = 1
    private var uid: Long = 0
    /**
     * Stays true until initData has finished its first load, so visibility changes before that
     * never start a second load.
     */
    private var firstLoad: Boolean = true
    private lateinit var couponListViewModel: MemberCouponListViewModel
    private lateinit var couponAdapter: MemberCouponAdapter

    private var callback: CountCallback? = null


    override fun initData() {
        // Three columns with the spacing of 16dp converted to pixels, so each single-span coupon
        // takes one of the three cells in a row.
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.setSpanSizeLookup(FullSpanLookup())
        recyclerView.setLayoutManager(gridLayoutManager)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, DensityUtil.dp2px(context, 16.0), true, 0))
        couponAdapter = MemberCouponAdapter(mutableListOf())
        setAdapter(couponAdapter)
        // Load more stays off until hasMoreLiveData emits true.
        setLoadMoreEnabled(false)
        // Calls the base version directly, because this class's override below never enables
        // refresh.
        super.setRefreshEnabled(true)
        loadData()
        firstLoad = false
    }

    // every item takes a single span
    class FullSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }


    override fun setRefreshEnabled(enable: Boolean) {
        // Only a disable request acts: it stops loading and shows the no-coupon empty view.
        // Enabling is ignored here.
        if (!enable) {
            hideLoading()
            showEmptyView(emptyStates[0], R.string.no_data_coupon)
            showContent()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !firstLoad) {
            // For example, coupons were loaded for uid 7 and the arguments now hold 9, so the list
            // is cleared and reloaded. If they still hold 7, the current list stays.
            if (uid != getArgs().getLong("YZ_UID")) {
                couponAdapter.clearData()
                loadData()
            }
        }
    }

    override fun loadData() {
        // State and uid are read fresh from the arguments on every load.
        state = getArgs().getInt("STATE")
        uid = getArgs().getLong("YZ_UID")
        couponListViewModel.loadPage(uid, state)
    }

    override fun initViewModel() {
        couponListViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberCouponListViewModel::class.java)
        couponListViewModel.totalCountLiveData.observe(this, Observer {
            // A null count is reported as 0. It is tagged with this fragment's state, so one
            // callback can tell several state fragments apart.
            callback?.onCountChanged(state, it ?: 0)
        })
        couponListViewModel.hasMoreLiveData.observe(this, Observer {
            setLoadMoreEnabled(it ?: false)
        })
        couponListViewModel.moreItemsLiveData.observe(this, Observer {
            appendItems(it)
        })
        couponListViewModel.itemsLiveData.observe(this, Observer {
            setItems(it)
        })
        couponListViewModel.netWorkErrorObserver().observe(this, Observer {
            showNetworkError()
        })
    }

    override fun onLoadMore() {
        couponListViewModel.loadMore()
    }

    override fun onRefresh() {
        couponListViewModel.refresh()
    }

    fun setCallback(callback: CountCallback?) {
        // The callback is held only in this field and not in the arguments.
        this.callback = callback
    }

    interface CountCallback {
        fun onCountChanged(state: Int, count: Int)
    }

    companion object Factory {

        fun create(uid: Long, state: Int, callback: CountCallback?): MemberCouponListBaseFragment {
            val args = Bundle().apply {
                putLong("YZ_UID", uid)
                putInt("STATE", state)
            }
            return MemberCouponListBaseFragment().apply {
                arguments = args
                setCallback(callback)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
