/*
 * Split-screen settings container. Its master pane is a SettingsMasterFragment that receives this
 * container's own arguments.
 */
package com.youzan.meiye.settings.ui;

import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class SettingsFragmentContainer extends SplitFragmentContainer {
    @Override
    public BaseSplitFragment createMasterFragment() {
        BaseSplitFragment masterFragment = new SettingsMasterFragment();
        // Passes on the container's arguments unchanged, so whatever the caller supplied to the
        // container reaches the master list.
        masterFragment.setArguments(getArguments());
        return masterFragment;

    }

    @Override
    protected void initData() {

    }
}
