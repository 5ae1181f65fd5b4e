/*
 * Split-panel container for combination-card orders. At start it opens
 * CombinationCardOrderFragment as the detail with the container's args. As master it reuses one
 * CombinationServiceFragment and copies the container's args into it each time the master is
 * requested.
 */
package com.youzan.meiye.kaidan.ui.container

import com.youzan.meiye.kaidan.ui.combination.CombinationCardOrderFragment
import com.youzan.meiye.kaidan.ui.combination.CombinationServiceFragment
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

class CombinationCardOrderContainer : SplitFragmentContainer() {

    private var masterFragment: CombinationServiceFragment? = null

    override fun initView() {
        showDetailFragment<CombinationCardOrderFragment>(CombinationCardOrderFragment::class.java, getArgs())
    }

    override fun createMasterFragment(): BaseSplitFragment {
        if (masterFragment == null) {
            masterFragment = CombinationServiceFragment()
        }
        masterFragment?.setArgs(getArgs())
        return masterFragment!!
    }

}
