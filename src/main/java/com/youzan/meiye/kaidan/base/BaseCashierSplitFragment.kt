/*
 * Base for cashier fragments: it records an enclosing CashierWorkHost and sends navigation through
 * it. openFragment shows a fragment through showCarFragment, replaceFragment through
 * showOperateFragment, and passDataToContainer hands a Bundle to clearOperateFragment. The child
 * attach/detach and visibility hooks do nothing here, so subclasses can override them.
 */
package com.youzan.meiye.kaidan.base

import android.os.Bundle
import android.support.annotation.CallSuper
import com.youzan.meiye.kaidan.container.CashierWorkHost
import com.youzan.splitfragment.fragment.BaseSplitFragment

/**
 * Desc:收银相关Fragment统一基类
 */
abstract class BaseCashierSplitFragment : BaseSplitFragment() {

    /**
     * Set only when the parent fragment implements CashierWorkHost; otherwise null and the
     * open, replace and pass calls below do nothing.
     */
    private var container: CashierWorkHost? = null

    protected fun getCashierContainer(): CashierWorkHost? = container

    /**
     * Overrides must call super, because container is set only here; the lookup checks only the
     * direct parent fragment, not ancestors further up.
     */
    @CallSuper
    override fun initFragment() {
        super.initFragment()
        //父Fragment是收银容器时记录下来
        (parentFragment as? CashierWorkHost)?.let {
            container = it
        }
    }

    protected fun openFragment(fragmentClass: Class<out BaseCashierSplitFragment>, data: Bundle?) {
        container?.showCarFragment<BaseCashierSplitFragment>(fragmentClass, data)
    }

    protected fun replaceFragment(fragmentClass: Class<out BaseCashierSplitFragment>, data: Bundle?) {
        container?.showOperateFragment<BaseCashierSplitFragment>(fragmentClass, data)
    }

    protected fun passDataToContainer(data: Bundle?) {
        container?.clearOperateFragment(data)
    }

    /**
     * Empty defaults, so a container subclass overrides only the child callbacks it needs.
     */
    open fun onChildFragmentAttached(fragment: BaseCashierSplitFragment) {

    }

    open fun onChildFragmentDetached(fragment: BaseCashierSplitFragment) {

    }

    public override fun onVisibilityChanged(visible: Boolean) {

    }

}
