package com.youzan.meiye.kaidan.container

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierSplitFragment
import com.youzan.meiye.kaidan.ui.gathering.GatheringFragment
import com.youzan.meiye.ui.shadow.ShadowContainer
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

/**
 *
 * @description 收银
 */
class CashierWorkContainer : SplitFragmentContainer(), CashierWorkHost {

    private var carFragment: BaseCashierSplitFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.container_cashier_work
    }

    override fun getMenuContainerId(): Int {
        return R.id.fragment_container_menu
    }

    override fun getDetailContainerId(): Int {
        return R.id.fragment_container_detail
    }

    private fun carContainerId(): Int {
        return R.id.fragment_container_car;
    }

    private fun operateContainerId(): Int {
        return R.id.fragment_container_operate;
    }

    override fun createMenuFragment(): BaseSplitFragment {
        return CashierWorkMenuFragment()
    }

    override fun initViewModels() {
    }

    override fun <T : BaseSplitFragment> showDetailFragment(containerId: Int, fragmentClass: Class<out BaseSplitFragment>?, args: Bundle?): T {
        // The gathering page has no car panel
        if (fragmentClass != GatheringFragment::class.java) {
            view!!.findViewById<ShadowContainer>(R.id.sc_car).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ShadowContainer>(R.id.sc_car).visibility = View.GONE
        }
        return super.showDetailFragment<T>(containerId, fragmentClass, args)
    }

    override fun <T : BaseCashierSplitFragment> showCarFragment(fragmentClass: Class<out BaseCashierSplitFragment>, args: Bundle?): T {
        carFragment = getFragmentHelper().replaceFragment(fragmentClass, carContainerId(), args) as BaseCashierSplitFragment?
        return carFragment as T
    }

    override fun <T : BaseCashierSplitFragment> showOperateFragment(fragmentClass: Class<out BaseCashierSplitFragment>, args: Bundle?): T {
        val container = view!!.findViewById<FrameLayout>(R.id.fragment_container_operate)
        if (container.visibility != View.VISIBLE) {
            setOperateVisible(true)
        }
        return getFragmentHelper().addFragment(fragmentClass, operateContainerId(), args) as T
    }

    override fun clearOperateFragment(args: Bundle?) {
        getFragmentHelper().clearFragment(operateContainerId(), args)
        setOperateVisible(false)
    }

    override fun attachFragment(fragment: BaseCashierSplitFragment) {
        carFragment?.onChildFragmentAttached(fragment)
    }

    override fun detachFragment(fragment: BaseCashierSplitFragment) {
        carFragment?.onChildFragmentDetached(fragment)
    }

    private fun setOperateVisible(visible: Boolean) {
        val container = view!!.findViewById<FrameLayout>(R.id.fragment_container_operate)
        container.visibility = if (visible) View.VISIBLE else View.GONE
        carFragment?.onVisibilityChanged(visible)
    }

}
