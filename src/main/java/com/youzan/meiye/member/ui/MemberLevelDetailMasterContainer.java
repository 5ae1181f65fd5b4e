/*
 * A split container for the level detail screen. It tints the menu pane with base_dark_bg and
 * gives MemberLevelListMasterFragment a copy of its own arguments, LEVEL_LIST and
 * LEVEL_SELECTED_INDEX, as the master pane.
 */
package com.youzan.meiye.member.ui;

import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.member.R;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class MemberLevelDetailMasterContainer extends SplitFragmentContainer {
    @Override
    protected void onViewInitialized() {
        View menuContainerView = getViewFinder().findById(R.id.menu_fragment_container);
        menuContainerView.setBackgroundResource(R.color.base_dark_bg);
    }

    @Override
    public BaseSplitFragment createMasterFragment() {
        Bundle bundle = new Bundle();
        // putAll fills a new bundle, so the master pane gets its own bundle object rather than
        // this container's.
        bundle.putAll(getArguments());
        return MemberLevelListMasterFragment.newInstance(bundle);
    }
}
