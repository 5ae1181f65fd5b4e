/*
 * Shows the workbench backlog cards (to be served, to be shipped, to be paid) as a two-column
 * grid, with counts from a view model shared with the parent fragment. Loading data or any change
 * to the permission keys rebuilds the card list from scratch and drops the cards the user may not
 * see. A new job from the live data only patches the counts of the cards already in the list. The
 * adapter holds the same list object, so each change to it must be followed by refreshTitleView to
 * redraw. A click on a card opens the subscription list or the order list, chosen by the card's
 * type.
 */
package com.youzan.meiye.main.ui.desk

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.model.BacklogJob
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.main.R
import com.youzan.meiye.main.viewmodel.BacklogJobViewModel
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.layout_desk_backlog.*

/**
 * 工作台-待办区卡片
 */
class MainBacklogFragment : BaseSplitFragment() {

    // Set in initView from the parent fragment's scope, so sibling fragments share one instance;
    // parentFragment!! throws if this fragment is not nested.
    private lateinit var backlogJobViewModel: BacklogJobViewModel

    // 待办数据
    private var backlogJob: BacklogJob? = null
    // This list is never reassigned, only cleared and refilled, because the adapter keeps a
    // reference to it.
    private val backlogItems = ArrayList<BacklogItem>()
    // Declared after backlogItems because property initializers run in order, and the adapter's
    // constructor reads that list.
    private val adapter = BacklogAdapter()

    companion object {}

    override fun getLayoutResId(): Int {
        return R.layout.layout_desk_backlog
    }

    override fun initView() {
        backlogJobViewModel = getFragmentViewModel(BacklogJobViewModel::class.java, parentFragment!!)
        // Each emission is stored so later rebuilds pick up its counts; a null job sets every
        // present count to null, and the count text then shows blank.
        backlogJobViewModel.jobLiveData.observe(this, android.arch.lifecycle.Observer { job ->
            backlogJob = job
            backlogItems.firstOrNull { it.type == 1 }?.let {
                it.count = job?.toServiceCount
            }
            backlogItems.firstOrNull { it.type == 2 }?.let {
                it.count = job?.toShipCount
            }
            backlogItems.firstOrNull { it.type == 3 }?.let {
                it.count = job?.waitPaymentCount
            }
            refreshTitleView()
        })

        // Any change to the permission keys rebuilds the visible cards.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, android.arch.lifecycle.Observer<List<String>> {
            refreshViewByBizPerm()
        })

        rv_backlog.layoutManager = GridLayoutManager(context, 2)
        rv_backlog.addItemDecoration(GridSpacingItemDecoration(2, DensityUtil.dpToPx(context, 16.0), false))
        rv_backlog.adapter = adapter
        rv_backlog.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
                // The position indexes backlogItems directly, and the card's type, not its
                // position, picks the destination.
                val item = adapter.getItem(position)
                when (item.type) {
                    1 -> {
                        AnalyticsFacade.getInstance().trackViewClick(view, "p_subscribe_list_from_main")
                        Router.navigate(Modules.Home.WORKDESK.SUBSCRIBE_LIST_URL, null)
                    }
                    2 -> {
                        AnalyticsFacade.getInstance().trackViewClick(rv_backlog ,"p_order_list_from_home_wait_ship")
                        val param = Bundle()
                        // The to-be-shipped card passes 2 under order_fragment_switch_id, while
                        // the to-be-paid card passes 1.
                        param.putInt("order_fragment_switch_id", 2)
                        Router.navigate(Modules.Home.WORKDESK.ORDER_LIST_URL, param)
                    }
                    3 -> {
                        AnalyticsFacade.getInstance().trackViewClick(rv_backlog,"p_order_list_from_home_wait_pay")
                        val param = Bundle()
                        param.putInt("order_fragment_switch_id", 1)
                        Router.navigate(Modules.Home.WORKDESK.ORDER_LIST_URL, param)
                    }
                }
            }

        })

    }

    override fun loadData() {
        refreshViewByBizPerm()
    }

    private fun refreshViewByBizPerm() {
        // Clearing first stops each rebuild from adding a second set of the three cards.
        backlogItems.clear()
        buildBacklogItems()
        // The first lambda runs when the permission is granted and does nothing; the second
        // removes the to-be-served card.
        PermissionManager.checkPerm("p_As0",
                {

                },
                {
                    // 移除待服务item
                    backlogItems.removeAll { it.type == 1 }
                })
        // Without this permission, both order cards (types 2 and 3) are removed together.
        PermissionManager.checkPerm("p_Ao0",
                {

                },
                {
                    // 移除待发货,待付款item
                    backlogItems.removeAll {
                        it.type == 2 || it.type == 3
                    }
                })
        refreshTitleView()
    }

    /**
     * 刷新标题view
     */
    private fun refreshTitleView() {
        // The title is hidden only when both permission checks have removed every card.
        view_title_backlog.visibility = if (backlogItems.size > 0) View.VISIBLE else View.GONE
        adapter.notifyDataChanged()
    }

    /**
     * 封装待办事项数据
     */
    private fun buildBacklogItems() {
        // Before the first job arrives, backlogJob is null, so all three counts start as null.
        val toServiceItem = BacklogItem()
        toServiceItem.type = 1
        toServiceItem.title = getString(R.string.waiting_service)
        toServiceItem.count = backlogJob?.toServiceCount
        backlogItems.add(toServiceItem)

        val tosipItem = BacklogItem()
        tosipItem.type = 2
        tosipItem.title = getString(R.string.waitting_ship)
        tosipItem.count = backlogJob?.toShipCount
        backlogItems.add(tosipItem)

        val topayItem = BacklogItem()
        topayItem.type = 3
        topayItem.title = getString(R.string.waitting_pay)
        topayItem.count = backlogJob?.waitPaymentCount
        backlogItems.add(topayItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Plain mutable holder, so the live-data observer can update count in place.
    class BacklogItem {
        // 1: 待服务, 2: 待发货, 3: 待付款
        var type = 0
        var title = ""
        var count: Int? = null
    }

    // Inner so it can read the fragment's backlogItems and getString.
    private inner class BacklogAdapter : TitanAdapter<BacklogItem>(R.layout.item_desk_backlog, backlogItems) {
        override fun bindItemView(holder: ViewHolder, position: Int, item: BacklogItem?) {
            super.bindItemView(holder, position, item)
            val titleView = holder.getView<TextView>(R.id.item_backlog_title)
            val valueView = holder.getView<TextView>(R.id.item_backlog_value)
            titleView.text = item?.title
            valueView.run {
                val num = item?.count
                // A null count shows as an empty string rather than zero; for example, a count of
                // 5 is formatted through order_num_args.
                text = if (num == null) {
                    ""
                } else {
                    getString(R.string.order_num_args, num)
                }
            }
        }
    }
}
