/*
 * Split container whose master pane is the level-name list, with a dark background behind its menu
 * area. The list and selected index come from this container's arguments.
 */
package com.youzan.meiye.member.ui.level;

import android.os.Bundle;

import com.youzan.meiye.member.R;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class MemberLevelDetailMasterContainer extends SplitFragmentContainer {
    @Override
    protected void initData() {
        getViewFinder().find(R.id.menu_fragment_container).setBackgroundResource(R.color.base_dark_bg);
    }

    @Override
    public BaseSplitFragment createMasterFragment() {
        Bundle bundle = new Bundle();
        // The master fragment gets its own bundle, holding the same entries, instead of the
        // container's arguments object.
        bundle.putAll(getArguments() );
        return MemberLevelListMasterFragment.newInstance(bundle);
    }
}
