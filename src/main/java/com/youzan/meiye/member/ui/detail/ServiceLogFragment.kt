/*
 * A paged list of service logs for one member, shown inside a nested-scroll parent. initViewModel
 * creates the adapter and the ViewModel and observes four LiveData streams: the first page, the
 * has-more flag, further pages and network errors. The first-page and error paths also post a
 * child-refresh-finished event on RxBus. The member id comes from the YZ_UID argument, and
 * refreshForUser queries only when that id is positive and differs from the last one loaded.
 * Tapping a log opens ServiceLogDetailDialog for it.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View

import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.fragment.NestedScrollBaseListFragment
import com.youzan.meiye.member.adapter.viewholder.ServiceLogViewHolder
import com.youzan.meiye.member.adapter.ServiceLogAdapter
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.viewmodel.servicelog.ServiceLogViewModel

import java.util.ArrayList
import java.util.HashMap

class ServiceLogFragment : NestedScrollBaseListFragment(), ServiceLogViewHolder.ServiceLogClickListener, Refreshable {
    private lateinit var adapter: ServiceLogAdapter
    private var userId: Long = 0L
    override fun initViewModel() {
        adapter = ServiceLogAdapter(ArrayList(), this)
        viewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(ServiceLogViewModel::class.java)
        viewModel.itemsLiveData.observe(this, Observer {
            RxBus.getInstance().post(Intent(MemberConstants.MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT))
            setItems(it)
        })
        viewModel.hasMoreLiveData.observe(this, Observer {
            // A null flag is treated as "no more pages".
            setHasMore(it ?: false)
        })
        viewModel.moreItemsLiveData.observe(this, Observer {
            appendItems(it)
        })
        viewModel.netWorkErrorObserver().observe(this, Observer {
            RxBus.getInstance().post(Intent(MemberConstants.MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT))
            showNetworkError()
        })
    }

    override fun onLogClick(id: Long) {
        ServiceLogDetailDialog.show(requireActivity(), id)
    }

    override fun initData() {
        setAdapter(adapter, false)
        refreshForUser()
    }

    /**
     * This can be called before initViewModel has run, so the isInitialized check keeps
     * refreshForUser from touching an unset lateinit viewModel.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && ::viewModel.isInitialized) {
            refreshForUser()
        }
    }

    /**
     * The empty body means calls to enable or disable pull-to-refresh have no effect here.
     */
    override fun setRefreshEnabled(refresh: Boolean) {

    }

    // Reloads only when the member id in the arguments differs from the one last loaded
    private fun refreshForUser() {
        // For example, with userId at 0 and YZ_UID 42, the search runs and userId becomes 42. When
        // the fragment becomes visible again with 42, nothing happens. A missing key reads as 0
        // and never triggers a search.
        val id = getSafeArguments().getLong("YZ_UID")
        if (id > 0 && userId != getSafeArguments().getLong("YZ_UID")) {
            userId = id
            viewModel.searchByMember(userId)
        }
    }

    /**
     * refresh, refreshData and loadMore all end in viewModel.refresh(). Only loadData calls
     * viewModel.loadMore().
     */
    override fun refresh() {
        refreshData()
    }

    fun refreshData() {
        loadMore()
    }

    fun loadMore() {
        viewModel.refresh()
    }

    private lateinit var viewModel: ServiceLogViewModel

    /**
     * Fetches further items through viewModel.loadMore(); new pages arrive through the
     * moreItemsLiveData observer and are appended.
     */
    override fun loadData() {
        viewModel.loadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Cached lookups are dropped in onDestroyView so they don't outlive the view they came from.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] ?: view?.findViewById<View>(id)?.also {
            viewCache!![id] = it
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}
