/*
 * Hosts the send-card content page inside a split container. The first lazy load or visibility
 * change starts GoodsSendCardContentFragment in content_container. The child gets the container's
 * own arguments with rxbus_request_code 302 added. The title bar's back button finishes the
 * container, and its right button opens the card help route.
 */
package com.youzan.meiye.goods.ui.detail;

import android.os.Bundle;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.core.route.RoutePaths;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class GoodsSendCardContainerFragment extends SplitFragmentContainer {

    /**
     * Set on the first openContentFragment call and never reset, so every later call returns at
     * once.
     */
    private boolean contentOpened;

    private void openCardHelp() {
        Router.INSTANCE.open(RoutePaths.Goods.SendCard.CARD_HELP);
    }

    private void openContentFragment() {
        if (contentOpened) {
            return;
        }
        contentOpened = true;
        // The request code is written into the container's own arguments Bundle before that Bundle
        // is passed to the child fragment.
        Bundle args = getArguments();
        args.putInt("rxbus_request_code", 302);
        startFragment(GoodsSendCardContentFragment.class, args);
    }

    @Override
    protected void onLazyLoad() {
        // Also reached through setUserVisibleHint(true); the content fragment is started only
        // once.
        openContentFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            openContentFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_card_container;
    }

    @Override
    protected void initViews() {
        super.initViews();
        CommonTitleLayout titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.send_card_title_layout);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onBackClick() {
                finish((Bundle) null);
            }
        });
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightListener() {
            @Override
            public void onRightClick() {
                openCardHelp();
            }
        });
    }

    @Override
    protected int getContainerId() {
        return R.id.content_container;
    }
}
