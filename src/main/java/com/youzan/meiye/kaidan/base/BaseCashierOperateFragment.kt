package com.youzan.meiye.kaidan.base

import android.support.annotation.CallSuper

/**
 * 定义Operater类型的Fragment生命周期
 */
abstract class BaseCashierOperateFragment : BaseCashierSplitFragment() {

    /**
     * Subclasses overriding this must call super so the fragment is registered with its container.
     */
    @CallSuper
    override fun onViewReady() {
        getContainer()?.attachFragment(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach mirrors the attach in onViewReady.
        getContainer()?.detachFragment(this)
    }

}
