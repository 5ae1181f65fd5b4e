/*
 * Split-fragment container whose root pane is a new MessageCategoryListFragment created on each
 * createRootFragment call; initView adds no view setup of its own.
 */
package com.youzan.meiye.main.ui.message;

import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class MessageContainer extends SplitFragmentContainer {

    @Override
    public BaseSplitFragment createRootFragment() {
        return new MessageCategoryListFragment();
    }

    @Override
    protected void initView() {

    }
}
