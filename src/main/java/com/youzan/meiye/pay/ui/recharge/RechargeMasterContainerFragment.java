/*
 * Provides the recharge master pane, whose layout holds the content container. It starts with
 * RechargeItemListFragment, which receives this fragment's arguments. The title bar's left button
 * pushes QRQrCodeFragment with an empty Bundle, so no card is passed and that fragment takes its
 * generic-code path.
 */
package com.youzan.meiye.pay.ui.recharge;

import android.os.Bundle;

import com.youzan.meiye.pay.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.splitfragment.fragment.SplitFragmentContainer;

public class RechargeMasterContainerFragment extends SplitFragmentContainer {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge_master_container;
    }

    @Override
    protected int getContainerId() {
        return R.id.content_container;
    }

    @Override
    protected void initView() {
        super.initView();
        CommonTitleLayout titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.recharge_master_title_layout);
        titleLayout.setTitleLeftListener(new CommonTitleLayout.OnTitleLeftListener() {
            @Override
            public void onLeftClick() {
                openQrRecharge();
            }
        });
    }

    private void openQrRecharge() {
        pushFragment(QRQrCodeFragment.class, new Bundle());
    }

    @Override
    protected void initData() {
        replaceFragment(RechargeItemListFragment.class, getArguments());
    }


}
