package com.youzan.meiye.core.activity;

import com.youzan.router.annotation.Nav;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/** A page the container activities host in the tests: a route of its own, and the title bar's clicks. */
@Nav("//coretest/hosted_page")
public class HostedPage extends BaseSplitFragment implements AlphaActivity.TitleBarCallback {
    /**
     * This is static so the test can read it without the fragment. Reset it to "" before each
     * count.
     */
    static String clicked = "";

    @Override
    public void onLeftClick() {
        clicked += "left";
    }

    @Override
    public void onRightClick() {
        clicked += "right";
    }
}
