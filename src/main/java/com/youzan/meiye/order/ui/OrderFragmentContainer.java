/*
 * Hosts the order master/detail split and sets up the title bar's back behavior depending on how
 * it was opened. The master pane is built from this fragment's arguments. When opened with
 * come_from 100, as OrderDetailActivity does, or with EXTRA_NEED_CLOSE true, the back or cancel
 * control finishes the activity; otherwise back clears the detail pane.
 */
package com.youzan.meiye.order.ui;

import android.os.Bundle;

import com.youzan.meiye.core.activity.AlphaContainerActivity;
import com.youzan.meiye.core.activity.AlphaMasterActivity;
import com.youzan.meiye.order.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.router.annotation.Nav;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

/**
 * 订单双入口的parent，根据不同的入口显示不同的状态栏(分为OrderDetailActivity的状态栏和OrderFragment的状态栏)
 */
@Nav("/order/detail")
public class OrderFragmentContainer extends SplitFragmentContainer {

    private CommonTitleLayout titleLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.order_fragment_container;
    }

    @Override
    public BaseSplitFragment createMasterFragment() {
        // Passes this container's arguments on unchanged, so the master pane sees the same extras,
        // including come_from.
        return OrderMasterFragment.Companion.newInstance(getArgs());
    }

    @Override
    protected void initData() {
        Bundle args = getArgs();
        titleLayout = getViewHelper().findView(R.id.rl_title);
        // The default -1 means an absent come_from never matches 100, so only a tagged launch or
        // the close flag leads to setupBackButton.
        if (args.getInt("come_from", -1) == 100 || args.getBoolean(
                "EXTRA_NEED_CLOSE", false)) {
            setupBackButton();
        } else {
            setupHomeBackListener();
        }
    }

    private void setupBackButton() {
        // Hosts of the two Alpha activity types get the back arrow; any other host hides the arrow
        // and shows cancel text on the left instead, and both controls finish the activity.
        if (getActivity() instanceof AlphaMasterActivity || getActivity() instanceof AlphaContainerActivity) {
            titleLayout.setBackVisible(true);
            titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
                @Override
                public void onTitleBackClick() {
                    requireActivity().finish();
                }
            });
        } else {
            titleLayout.setBackVisible(false);
            titleLayout.setLeftTextView(getString(R.string.cancel));
            titleLayout.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
                @Override
                public void onTitleLeftClick() {
                    requireActivity().finish();
                }
            });
        }
    }

    private void setupHomeBackListener() {
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBackClick() {
                // Passes null to replaceDetail rather than finishing the activity, so back stays
                // inside the split page.
                getSplitHelper().replaceDetail(null);
            }
        });
    }
}
