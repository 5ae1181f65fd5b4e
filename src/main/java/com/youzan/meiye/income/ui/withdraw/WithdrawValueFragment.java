/*
 * Tells the user how to open stored value, with a submit button and two tip texts that each open a
 * fixed web page through an ACTION_VIEW intent. initViews binds the three views and sends their
 * clicks to onClick, which maps each view id to one page. initData then sets the submit button's
 * width to three tenths of the screen width, so it depends on initViews having run first.
 */
package com.youzan.meiye.income.ui.withdraw;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.DimenUtils;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.income.R;

/**
 * 开通储值页
 */

public class WithdrawValueFragment extends MvpBaseFragment implements View.OnClickListener {

    private TextView submitView;
    private TextView methodTipView;
    private TextView helpTipView;

    private void openUrl(String url) {
        // The parsed address is handed to whatever activity handles ACTION_VIEW for it, so the
        // page opens outside this app.
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void onLoadEmpty(boolean hasData) {

    }

    @Override
    protected void initData() {
        ViewGroup.LayoutParams layoutParams = submitView.getLayoutParams();
        // Integer arithmetic multiplies before dividing: a 1080-pixel screen gives 1080 * 3 / 10 =
        // 324, and a 1081-pixel screen gives 3243 / 10 = 324.
        layoutParams.width = DimenUtils.getScreenWidth(getContext()) * 3 / 10;
        submitView.setLayoutParams(layoutParams);
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.withdraw_value_fragment;
    }

    @Override
    public void initViews() {
        submitView = (TextView) getViewFinder().findView(R.id.tv_submit);
        methodTipView = (TextView) getViewFinder().findView(R.id.tv_withdraw_value_tip_method);
        helpTipView = (TextView) getViewFinder().findView(R.id.tv_withdraw_value_tip_help);
        submitView.setOnClickListener(this);
        methodTipView.setOnClickListener(this);
        helpTipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than these three ids are ignored.
        if (v.getId() == R.id.tv_submit) {
            openUrl("http://www.store-platform.example/v2/account/cert/qual#prepaid");
        } else if (v.getId() == R.id.tv_withdraw_value_tip_method) {
            openUrl("http://www.mofcom.gov.cn/aarticle/b/c/201209/20120908362416.html");
        } else if (v.getId() == R.id.tv_withdraw_value_tip_help) {
            openUrl("https://bbs.store-platform.example/forum.php?mod=viewthread&tid=591065");
        }
    }
}
