/*
 * Runs a two-container page through the fragment helper: one cart page in fragment_container_car,
 * and operate pages added to fragment_container_operate. The cart page last shown is remembered.
 * Showing or hiding the operate container, and child pages attaching or detaching, are all passed
 * on to it.
 */
package com.youzan.meiye.kaidan.container

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

/**
 * A page that hosts the desk's cart (fragment_container_car) and the operate pages shown over it
 * (fragment_container_operate): the cashier desk and the older open-an-order page.
 */
abstract class CashierWorkHostContainer : SplitFragmentContainer(), CashierWorkHost {

    /**
     * The last cart page shown. While it is null, before showCarFragment runs, attach, detach and
     * visibility notices are dropped.
     */
    private var carFragment: BaseCashierSplitFragment? = null

    private fun carContainerId(): Int {
        return R.id.fragment_container_car;
    }

    private fun operateContainerId(): Int {
        return R.id.fragment_container_operate;
    }

    override fun <T : BaseCashierSplitFragment> showCarFragment(fragmentClass: Class<out BaseCashierSplitFragment>, args: Bundle?): T {
        // Replacing keeps one cart page at a time, and the instance returned becomes the target of
        // later notices.
        carFragment = getFragmentHelper().replaceFragment(fragmentClass, carContainerId(), args) as BaseCashierSplitFragment?
        @Suppress("UNCHECKED_CAST")
        return carFragment as T
    }

    override fun <T : BaseCashierSplitFragment> showOperateFragment(fragmentClass: Class<out BaseCashierSplitFragment>, args: Bundle?): T {
        val container = view!!.findViewById<FrameLayout>(R.id.fragment_container_operate)
        // The container is revealed only when hidden, so the cart hears onVisibilityChanged(true)
        // once however many pages are added. view!! throws if the fragment has no view.
        if (container.visibility != View.VISIBLE) {
            setOperateVisible(true)
        }
        // The caller chooses T, and the cast is unchecked: a T not matching fragmentClass fails
        // with ClassCastException where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return getFragmentHelper().addFragment(fragmentClass, operateContainerId(), args) as T
    }

    override fun clearOperateFragment(args: Bundle?) {
        // Clears first, then hides; the cart is told onVisibilityChanged(false) even when the
        // container was already hidden.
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
