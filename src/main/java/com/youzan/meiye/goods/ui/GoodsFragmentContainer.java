/*
 * Split-fragment container whose master pane is a new GoodsMasterFragment; its loadData is empty,
 * so it starts no loading itself.
 */
package com.youzan.meiye.goods.ui;

import com.youzan.meiye.goods.ui.master.GoodsMasterFragment;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class GoodsFragmentContainer extends SplitFragmentContainer {
    @Override
    protected void loadData() {
    }

    @Override
    public BaseSplitFragment createMasterFragment() {
        return new GoodsMasterFragment();
    }
}
