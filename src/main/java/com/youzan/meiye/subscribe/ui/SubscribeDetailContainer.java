/*
 * Builds the master column of the subscribe split screen and darkens the menu column background in
 * init. createMasterFragment copies the caller's list state from this container's arguments into a
 * new bundle. It then picks one of three master list fragments using the "list_type" argument.
 */
package com.youzan.meiye.subscribe.ui;

import android.os.Bundle;

import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.ui.master.SubscribeCancelMasterFragment;
import com.youzan.meiye.subscribe.ui.master.SubscribeOverTimeMasterFragment;
import com.youzan.meiye.subscribe.ui.master.SubscribePendingMasterFragment;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class SubscribeDetailContainer extends SplitFragmentContainer {

    @Override
    protected void init() {
        getViewHelper().getView(R.id.menu_fragment_container).setBackgroundResource(R.color.base_dark_bg);
    }

    @Override
    public BaseSplitFragment createMasterFragment() {
        // Type 1 gives the pending list and 2 the overtime list. Any other value gives the cancel
        // list, including 0, which Bundle.getInt returns when the key is absent.
        int listType = getArguments().getInt("list_type");
        // Only the list, page number, has-more flag and selected index are forwarded. "list_type"
        // is left out because each master fragment reports its own type through getListType.
        Bundle bundle = new Bundle();
        bundle.putInt("detail_index", getArguments().getInt("detail_index"));
        bundle.putInt("page_no", getArguments().getInt("page_no"));
        bundle.putBoolean("has_more", getArguments().getBoolean("has_more"));
        bundle.putParcelableArrayList("list", getArguments().getParcelableArrayList("list"));
        return listType == 1 ? SubscribePendingMasterFragment.newInstance(bundle) :
                listType == 2 ? SubscribeOverTimeMasterFragment.newInstance(bundle) : SubscribeCancelMasterFragment.newInstance(bundle);
    }
}
