/*
 * Lists a member's payment records under a header view, backed by a view model keyed by member id.
 * Observers registered in initViewModel feed first pages, appended pages and the has-more flag
 * into the list. A loaded first page or a network error also posts a refresh-finished event on
 * RxBus for the parent page. The member id is read from arguments and passed to the view model
 * when data is initialised and each time the fragment becomes visible. Tapping a record opens
 * order detail only while the permission flag, recomputed whenever the account's permission keys
 * change, is true.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.core.FragmentClassProvider
import com.youzan.meiye.core.activity.AlphaMasterActivity
import com.youzan.meiye.core.fragment.NestedScrollBaseListFragment
import com.youzan.meiye.member.R
import com.youzan.meiye.member.adapter.OrderListAdapter
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.orderapi.viewmodel.MemberOrderRecordViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.titan.internal.HeaderClickDispatcher

/**
 * 会员详情中的支付记录
 */
class MemberCostRecordListFragment : NestedScrollBaseListFragment(), Refreshable, HeaderClickDispatcher.ClickListener {

    private lateinit var orderRecordViewModel: MemberOrderRecordViewModel
    private var adapter: OrderListAdapter? = null
    /**
     * This is the member id last handed to the view model; 0 means none has been set.
     */
    private var orderUid: Long = 0
    /**
     * Stays false until the permission keys first emit, so taps before then show the no-permission
     * toast.
     */
    private var hasPermission = false

    override fun initViewModel() {
        // initData passes this adapter to setAdapter, so it relies on this method having run
        // first.
        adapter = OrderListAdapter(context, R.layout.item_member_cost_record, mutableListOf())
        orderRecordViewModel = obtainViewModel(MemberOrderRecordViewModel::class.java)
        orderRecordViewModel.itemsLiveData.observe(this, Observer {
            //通知父页面刷新结束
            RxBus.getInstance().post(Intent(MemberConstants.MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT))
            setItems(it)
        })
        orderRecordViewModel.hasMoreLiveData.observe(this, Observer {
            // A null emission counts as no more pages.
            adapter?.setHasMore(it ?: false)
        })
        orderRecordViewModel.moreItemsLiveData.observe(this, Observer {
            appendItems(it)
        })
        orderRecordViewModel.netWorkErrorObserver().observe(this, Observer {
            //通知父页面刷新结束
            RxBus.getInstance().post(Intent(MemberConstants.MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT))
            showNetworkError()
        })
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer {
            checkPermission()
        })
    }

    private fun checkPermission(){
        hasPermission = PermissionManager.checkPerm("")
    }

    override fun initData() {
        setAdapter(adapter, true)
        addHeaderView(LayoutInflater.from(context).inflate(R.layout.view_member_record_header, null))
        setOnItemClickListener(this)
        syncUid()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
       super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            syncUid()
        }
    }

    /**
     * refresh, loadData and onRefresh all end in the view model's refresh, which reloads from the
     * first page.
     */
    override fun refresh() {
        loadData()
    }

    /**
     * Empty on purpose in effect: calls to enable or disable refresh leave this list unchanged.
     */
    override fun setRefreshEnabled(enable: Boolean) {
    }

    override fun onRefresh() {
        orderRecordViewModel.refresh()
    }

    override fun loadData() {
        onRefresh()
    }

    override fun onLoadMore() {
        orderRecordViewModel.loadMore()
    }

    private fun syncUid() {
        val uid = getArgs().getLong("YZ_UID")
        // With arguments uid 42 and orderUid 0, the id becomes 42 and is sent. A later call with
        // 42 sends nothing, and a missing or non-positive uid never triggers a load.
        if (uid > 0 && orderUid != getArgs().getLong("YZ_UID")) {
            orderUid = uid
            orderRecordViewModel.setMemberId(orderUid)
        }
    }

    override fun onClick(recyclerView: RecyclerView, view: View, position: Int, itemId: Long) {
        if (!hasPermission) {
            ToastUtil.show(R.string.member_detail_tip_no_permission_order)
            return
        }

        // A null item does nothing, including no analytics. If no order detail fragment class is
        // provided, no activity starts, but the click is still tracked.
        adapter?.getItemAt(position)?.let { entity ->
            (FragmentClassProvider.getOrderDetailContainerFragment()?.let {
                val bundle = Bundle().apply {
                    putString("orderNo", entity.orderNo)
                    putInt("come_from", 100)
                }
                AlphaMasterActivity.start(activity, it.canonicalName,  bundle)
            })
            AnalyticsFacade.getInstance().trackViewClick(recyclerView, "p_order_detail_from_member_consume_record")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
