/*
 * Shows a three-column grid of desk shortcut tiles and opens the matching screen when one is
 * tapped. refreshViewByBizPerm rebuilds the shared funcItems list, drops tiles whose permission
 * check takes its second callback, and tells the adapter to redraw. The adapter reads that same
 * list instance, so the list is refilled in place and never replaced. The refresh runs from
 * loadData and again each time the store's permission-key LiveData delivers a value. Clicks branch
 * on each tile's numeric type, routing to a screen and, for most types, logging an analytics
 * event.
 */
package com.youzan.meiye.main.ui.desk

import android.arch.lifecycle.Observer
import android.support.annotation.IntegerRes
import android.support.v7.widget.GridLayoutManager
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.core.widget.itemview.ItemMenu
import com.youzan.meiye.main.R
import com.youzan.meiye.main.ui.StoreDialogFragment
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Navigator
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.layout_desk_common_func.*

class MainCommonFuncFragment : BaseSplitFragment() {

    companion object

    // Backing list passed to CommonFuncAdapter when it is constructed; it must be declared above
    // adapter, because properties initialise in order and the adapter would otherwise receive
    // null.
    private val funcItems: ArrayList<FuncItem> = arrayListOf()

    private val adapter: CommonFuncAdapter = CommonFuncAdapter()

    override fun getLayoutId(): Int {
        return R.layout.layout_desk_common_func
    }

    override fun initViews() {
        MeiyeAccount.get().store.getPermKeysLiveData()
                .observe(this, Observer<List<String>> {
                    refreshViewByBizPerm()
                })

        // The span count 3 here must match the 3 given to the spacing decoration below, or the
        // gaps will not line up with the columns.
        rv_common_func.layoutManager = GridLayoutManager(context, 3)
        rv_common_func.addItemDecoration(GridSpacingItemDecoration(3, DensityUtil.dp2px(context, 16.0), false))
        rv_common_func.adapter = adapter
        rv_common_func.setOnItemClickListener(HeaderClickDispatcher.ClickListener { _, view, pos, _ ->
            val item = adapter.getItem(pos)
            // The type values match those assigned in buildItems; for example, tapping the tile
            // built with type 2 opens KAIDAN_URL. A type with no case, such as the default 0,
            // falls to else and does nothing.
            when (item.type) {
                1 -> {
                    Router.open(Modules.Home.CASHIERDESK.CASHIER_URL, null)
                    AnalyticsFacade.getInstance().trackViewClick(view, "p_kaidan_from_home_direct")
                }
                2 -> {
                    Router.open(Modules.Home.CASHIERDESK.KAIDAN_URL, null)
                    AnalyticsFacade.getInstance().trackViewClick(view, "p_kaidan_from_home")
                }
                3 -> {
                    AnalyticsFacade.getInstance().trackViewClick(view, "p_subscribe_add_from_main")
                    Navigator.Builder(this).build().navigate("//subscribe/add_subscribe_dialog")
                }

                4 -> {
                    Router.open(Modules.Home.CASHIERDESK.RECHARGE_URL, null)
                    // 首页充值直接充值
                    AnalyticsFacade.getInstance().trackViewClick(view, "p_recharge_from_home")
                }

                5 -> {
                    Router.open(Modules.Home.CASHIERDESK.BANKA_URL, null)
                    // 首页开卡直接开卡
                    AnalyticsFacade.getInstance().trackViewClick(view, "p_kaika_from_home_direct")
                }

                6 -> {
                    AnalyticsFacade.getInstance().trackViewClick(view, "p_member_add_from_main")
                    Navigator.Builder(this).build().navigate("//scrm/member/add")
                }

                7 -> {
                    // Types 7 and 8 navigate without logging an analytics event.
                    StoreDialogFragment.show(activity)
                }

                8 -> {
                    Navigator.Builder(this).build().navigate("//kaidan/verify_ticket")
                }

                else -> {
                }
            }
        })
    }

    override fun loadData() {
        refreshViewByBizPerm()
    }

    private fun refreshViewByBizPerm() {
        // Clearing first keeps repeated refreshes from appending another full set of eight tiles.
        funcItems.clear()
        buildItems()

        //根据 权限，过滤一部分
        PermissionManager.checkPerm("p_Cop0", {
        }, {
            // The first lambda is empty, so a tile is removed only when checkPerm takes the second
            // lambda. For example, if p_Co0 takes that path, types 2, 4 and 5 go, leaving 1, 8, 3,
            // 6 and 7. No check ever removes type 7.
            funcItems.removeAll {
                it.type == 1
            }
        })

        PermissionManager.checkPerm("p_Co0", {
        }, {
            funcItems.removeAll {
                it.type == 2 || it.type == 4 || it.type == 5
            }
        })

        PermissionManager.checkPerm("p_Cm1", {
        }, {
            funcItems.removeAll {
                it.type == 6
            }
        })

        PermissionManager.checkPerm("p_Cs1", {
        }, {
            funcItems.removeAll {
                it.type == 3
            }
        })


        // 电子码票
        PermissionManager.checkPerm("p_Cvt0", {
        }, {
            funcItems.removeAll {
                it.type == 8
            }
        })

        // Redraws the grid from funcItems once all the permission filters have been applied.
        adapter.notifyDataSetChanged()
    }


    // Appends the eight tiles in the order 1, 2, 8, 3, 4, 5, 6, 7, and the grid shows them in this
    // order rather than by type number. Because it calls getString, the fragment must be attached
    // when this runs.
    private fun buildItems() {
        funcItems.add(FuncItem().apply {
            type = 1
            iconRes = R.mipmap.ic_cash
            title = getString(R.string.main_master_item_cash)
        })

        funcItems.add(FuncItem().apply {
            type = 2
            iconRes = R.mipmap.ic_bill
            title = getString(R.string.kaidan_quick)
        })

        funcItems.add(FuncItem().apply {
            type = 8
            iconRes = R.mipmap.ic_verify_ticket
            title = getString(R.string.verify_ticket)
        })

        funcItems.add(FuncItem().apply {
            type = 3
            iconRes = R.mipmap.ic_reserve_new
            title = getString(R.string.add_subscribe)
        })

        funcItems.add(FuncItem().apply {
            type = 4
            iconRes = R.mipmap.ic_recharge
            title = getString(R.string.recharge_directly)
        })

        funcItems.add(FuncItem().apply {
            type = 5
            iconRes = R.mipmap.ic_card
            title = getString(R.string.banka_quick)
        })

        funcItems.add(FuncItem().apply {
            type = 6
            iconRes = R.mipmap.ic_member
            title = getString(R.string.add_member)
        })

        funcItems.add(FuncItem().apply {
            type = 7
            iconRes = R.mipmap.ic_store
            title = getString(R.string.visit_website)
        })
    }

    // Declared inner so it can hand the outer funcItems list to TitanAdapter.
    private inner class CommonFuncAdapter : TitanAdapter<FuncItem>(R.layout.item_desk_common_func, funcItems) {

        override fun onBindItem(holder: ViewHolder, pos: Int, item: FuncItem?) {
            super.onBindItem(holder, pos, item)
            val itemView = holder.getView<ItemMenu>(R.id.item_common_func)
            itemView.setTitle(item?.title)
            // A null item is bound with a null title and icon resource 0.
            itemView.setIcon(item?.iconRes ?: 0)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    // type selects both the click action and the permission filter that can remove the tile; its
    // default of 0 matches neither.
    inner class FuncItem {

        var type: Int = 0

        @IntegerRes
        var iconRes: Int = 0

        // 标题文案
        var title: String = ""
    }
}
