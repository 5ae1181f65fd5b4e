/*
 * Shows a tip screen with one button. Clicking that button opens a fixed guide page in
 * ZanWebViewActivity, passing the address in the "WEB_VIEW_URL" extra.
 */
package com.youzan.meiye.pay.ui.base;

import android.content.Intent;
import android.view.View;

import com.youzan.meiye.core.webview.ZanWebViewActivity;
import com.youzan.meiye.pay.R;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

public class SwipeCardTipFragment extends BaseSplitFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_swipe_card_tip;
    }

    @Override
    protected void initViews() {
        getViewFinder().setOnClickListener(R.id.btn_swipe_card_tip_btn, this);
    }

    @Override
    protected void initData() {
    }

    /**
     * The activity reads the page address from the "WEB_VIEW_URL" extra. The address is a
     * constant, so every click opens the same page.
     */
    private void openSwipeCardGuide() {
        Intent intent = new Intent(getActivity(), ZanWebViewActivity.class);
        String url = "https://store.example/v2/goods/2xlair2sj9gv5?scan=1&from=groupmessage&sf=wx_sm";
        intent.putExtra("WEB_VIEW_URL", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_swipe_card_tip_btn) {
            openSwipeCardGuide();
        }
    }
}
