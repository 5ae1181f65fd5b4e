/*
 * Split-pane container that shows the member level list in its content area. Its title bar's back
 * action closes the whole page.
 */
package com.youzan.meiye.member.ui.level;

import com.youzan.meiye.member.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class MemberLevelContainerFragment extends SplitFragmentContainer {

    @Override
    protected void initData() {
        // The list fragment starts with no arguments; it loads its data through its own presenter.
        replaceFragment(R.id.content_container,
                MemberLevelListFragment.class,
                null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_level_container;
    }

    @Override
    protected int getContainerId() {
        return R.id.content_container;
    }

    @Override
    protected void initView() {
        CommonTitleLayout layout = (CommonTitleLayout) getViewFinder().find(R.id.member_level_title_layout);
        layout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBack() {
                // Closes the entire split page instead of popping a single container.
                getSplitHost().closePage(null);
            }
        });
    }
}
