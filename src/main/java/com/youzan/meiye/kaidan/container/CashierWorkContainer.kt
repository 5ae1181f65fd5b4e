/*
 * Cashier split-screen container: it gives its base class the layout, the menu and detail
 * container ids, and a CashierWorkMenuFragment for the menu. Before each detail switch it toggles
 * the sc_car panel, then delegates to the base implementation.
 */
package com.youzan.meiye.kaidan.container

import android.os.Bundle
import android.view.View

import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.ui.gathering.GatheringFragment
import com.youzan.meiye.ui.shadow.ShadowContainer
import com.youzan.splitfragment.fragment.BaseSplitFragment

/**
 *
 * @description 收银
 */
class CashierWorkContainer : CashierWorkHostContainer() {

    override fun getLayoutId(): Int {
        return R.layout.container_cashier_work
    }

    override fun getMenuContainerId(): Int {
        return R.id.fragment_container_menu
    }

    override fun getDetailContainerId(): Int {
        return R.id.fragment_container_detail
    }

    override fun createMenuFragment(): BaseSplitFragment {
        return CashierWorkMenuFragment()
    }

    override fun initViewModels() {
    }

    /**
     * view!! throws if this runs before the container's view exists. A null fragmentClass is not
     * GatheringFragment, so the panel is shown in that case.
     */
    override fun <T : BaseSplitFragment> showDetailFragment(containerId: Int, fragmentClass: Class<out BaseSplitFragment>?, args: Bundle?): T {
        // The gathering page has no car panel
        if (fragmentClass != GatheringFragment::class.java) {
            view!!.findViewById<ShadowContainer>(R.id.sc_car).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ShadowContainer>(R.id.sc_car).visibility = View.GONE
        }
        return super.showDetailFragment<T>(containerId, fragmentClass, args)
    }
}
