/*
 * Contract for a host that shows car and operation fragments by class with optional arguments and
 * returns them as T. It also clears the operation fragment and attaches or detaches fragments.
 */
package com.youzan.meiye.kaidan.container

import android.os.Bundle

import com.youzan.meiye.kaidan.base.BaseCashierSplitFragment

interface CashierWorkHost {

    fun <T : BaseCashierSplitFragment> showCarFragment(fragmentClass: Class<out BaseCashierSplitFragment>, args: Bundle?): T

    fun <T : BaseCashierSplitFragment> showOperateFragment(fragmentClass: Class<out BaseCashierSplitFragment>, args: Bundle?): T

    fun clearOperateFragment(args: Bundle?)

    fun attachFragment(fragment: BaseCashierSplitFragment)

    fun detachFragment(fragment: BaseCashierSplitFragment)

}
