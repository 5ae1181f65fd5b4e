/*
 * A split container whose master pane is PanelSubscribeListMaster, built from the container's
 * master arguments; initViews gives the menu container a dark background.
 */
package com.youzan.meiye.subscribe.ui.panel

import com.youzan.meiye.subscribe.R
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.splitfragment.fragment.SplitFragmentContainer

internal class PanelSubscribeListContainer : SplitFragmentContainer() {

    override fun createMasterFragment(): BaseSplitFragment {
        return PanelSubscribeListMaster.newInstance(getMasterArguments())
    }

    override fun initViews() {
        getViewFinder().findView<android.view.View>(R.id.menu_fragment_container).setBackgroundResource(R.color.base_dark_bg)
    }
}
