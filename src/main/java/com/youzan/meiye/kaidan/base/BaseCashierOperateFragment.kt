package com.youzan.meiye.kaidan.base

import android.os.Bundle
import android.support.annotation.CallSuper

/**
 * 定义Operater类型的Fragment生命周期
 */
abstract class BaseCashierOperateFragment : BaseCashierSplitFragment() {

    /**
     * Subclasses overriding this must call super so the fragment is registered with its container.
     */
    @CallSuper
    override fun onViewInitialized() {
        getCashierContainer()?.attachFragment(this)
    }

    /** Closes this operate page, handing the container the result. */
    protected fun close(data: Bundle?) {
        passDataToContainer(data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach mirrors the attach in onViewInitialized.
        getCashierContainer()?.detachFragment(this)
    }

}
