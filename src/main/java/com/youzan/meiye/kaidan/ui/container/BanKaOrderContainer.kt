/*
 * Split-panel container whose master lists BanKa cards and whose detail pane is not filled at
 * start. On switching into multi-panel mode, an existing detail fragment of any class other than
 * BanKaDetailFragment is replaced by the default detail built from the container's args. An empty
 * detail pane or a BanKaDetailFragment is left as it is.
 */
package com.youzan.meiye.kaidan.ui.container

import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.ui.banka.BanKaCardListFragment
import com.youzan.meiye.kaidan.ui.banka.BanKaDetailFragment
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

class BanKaOrderContainer : SplitFragmentContainer() {
    override fun initView() {
        // Do nothing
    }

    override fun createMasterFragment(): BaseSplitFragment {
        return BanKaCardListFragment()
    }

    override fun onPanelModeChanged(isMultiPanel: Boolean) {
        super.onPanelModeChanged(isMultiPanel)
        if (isMultiPanel) {
            val fragment = childFragmentManager.findFragmentById(R.id.detail_fragment_container)
            val fragmentName = (fragment as BaseSplitFragment?)?.javaClass?.simpleName
            if (fragmentName != null && fragmentName != BanKaDetailFragment::class.java.simpleName) {
                showDefaultDetail(getArgs())
            }
        }
    }
}
