/*
 * Hosts the card-choice split screen, creating a new CardChoiceFragment each time as its master
 * pane, and when its view is torn down it clears the cache map if one has been set.
 */
package com.youzan.meiye.banka.ui

import com.youzan.meiye.banka.ui.master.CardChoiceFragment
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

class BankaFragmentContainer : SplitFragmentContainer() {
    override fun createMasterFragment(): BaseSplitFragment? {
        return CardChoiceFragment()
    }

    override fun initData() {

    }

    private var cache: HashMap<*, *>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }
}
