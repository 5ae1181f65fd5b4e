/*
 * Hosts the member-level screens: a title bar whose back button pops this container from the split
 * controller, and a content area that starts with MemberLevelListFragment.
 */
package com.youzan.meiye.member.ui;

import com.youzan.meiye.member.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class MemberLevelContainerFragment extends SplitFragmentContainer {
    @Override
    protected int getContainerId() {
        // This is the same id that onViewInitialized loads the root fragment into.
        return R.id.content_container;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_level_container;
    }

    @Override
    protected void initView() {
        CommonTitleLayout commonTitleLayout = (CommonTitleLayout) getViewFinder().findById(R.id.member_level_title_layout);
        commonTitleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onBack() {
                getSplitController().popBack(null);
            }
        });
    }

    @Override
    protected void onViewInitialized() {
        loadRootFragment(R.id.content_container, MemberLevelListFragment.class, null);
    }
}
