/*
 * Split-panel container for creating an order. The detail pane starts with OperateOrderFragment
 * and the container's args. The master is a single lazily created OrderGoodsMasterFragment whose
 * args are reset to the container's on every request.
 */
package com.youzan.meiye.kaidan.ui.container

import android.os.Bundle
import com.youzan.meiye.kaidan.ui.detail.OperateOrderFragment
import com.youzan.meiye.kaidan.ui.master.OrderGoodsMasterFragment
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

class CreateOrderContainer : SplitFragmentContainer() {

    private var masterFragment: OrderGoodsMasterFragment? = null

    private fun showOperateOrder(args: Bundle) {
        showDetailFragment<BaseSplitFragment>(OperateOrderFragment::class.java, args)
    }

    override fun initView() {
        showOperateOrder(getArgs())
    }

    override fun createMasterFragment(): BaseSplitFragment {
        if (masterFragment == null) {
            masterFragment = OrderGoodsMasterFragment()
        }
        masterFragment?.setArgs(getArgs())
        return masterFragment!!
    }

}
