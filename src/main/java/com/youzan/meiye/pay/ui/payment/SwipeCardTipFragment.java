/*
 * Help screen for card swiping. Its single button opens a fixed guide page in the app's web view
 * activity, passing the address under the "WEB_VIEW_URL" extra.
 */
package com.youzan.meiye.pay.ui.payment;

import android.content.Intent;
import android.view.View;

import com.youzan.meiye.core.webview.ZanWebViewActivity;
import com.youzan.meiye.pay.R;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * 移动端刷卡帮助指引
 */

public class SwipeCardTipFragment extends BaseSplitFragment implements View.OnClickListener {

    @Override
    protected void onInitData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_swipe_card_tip;
    }

    @Override
    protected void initViews() {
        // The returned view is not kept; only its click listener is needed.
        getViewFinder().findClickableView(R.id.btn_swipe_card_tip_btn, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_swipe_card_tip_btn) {
            openTipWebPage();
        }
    }

    private void openTipWebPage() {
        Intent intent = new Intent(getActivity(), ZanWebViewActivity.class);
        intent.putExtra("WEB_VIEW_URL", "https://store.example/v2/goods/guide?scan=1&from=groupmessage&sf=wx_sm");
        startActivity(intent);
    }
}
