/*
 * Shows the shop's prepaid-card certification state by asking IncomePresenter for the shop cert
 * status. The status comes back through showShopCertStatus, which picks what to show from the
 * repaid code. The submit button and the two tip links each open a web page through an ACTION_VIEW
 * intent. The status is fetched again on retry and when the fragment is re-shown with isReSubmit
 * true.
 */
package com.youzan.meiye.income.ui.auth;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.DimenUtils;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.ShopCertStatus;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.IncomePresenter;
import com.youzan.meiye.income.presenter.contract.IncomeContract;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

@AutoLifePresenterClass
public class WithdrawValueAuthResultFragment extends Mvp2BaseFragment implements View.OnClickListener,
        IncomeContract.IncomeView {

    /**
     * Created in initPresenter, and every status load in this class goes through it, so it must
     * exist before initData, onRetry or onShowChanged run.
     */
    @AutoLifePresenter
    IncomePresenter presenter;

    private TextView messageText;
    private TextView contentOneText;
    private TextView contentTwoText;
    private TextView methodTipText;
    private TextView helpTipText;
    private TextView submitText;

    @Override
    protected void initPresenter() {
        presenter = new IncomePresenter();
    }

    @Override
    protected void initData() {
        // init width
        ViewGroup.LayoutParams layoutParams = submitText.getLayoutParams();
        // Multiplying before dividing keeps the integer result. For example, a 1080px screen gives
        // 1080*3/10 = 324, whereas 3/10 alone would be 0.
        layoutParams.width = DimenUtils.getScreenWidth(getContext()) * 3 / 10;
        submitText.setLayoutParams(layoutParams);
        // The answer arrives later in showShopCertStatus, or in onShopCertStatusFailed, which does
        // nothing here.
        loadAuthStatus();
    }

    private void loadAuthStatus() {
        presenter.loadShopCertStatus();
    }

    @Override
    public void onIncomeAssetFailed() {

    }

    @Override
    public void onShopCertStatusFailed() {

    }

    @Override
    public void showShopCertStatus(ShopCertStatus shopCertStatus) {
        // All four instruction views are reset first so each branch only turns on what it needs.
        // INVISIBLE keeps their layout space, unlike GONE.
        contentOneText.setVisibility(View.INVISIBLE);
        contentTwoText.setVisibility(View.INVISIBLE);
        methodTipText.setVisibility(View.INVISIBLE);
        helpTipText.setVisibility(View.INVISIBLE);
        // Codes 10 (done) and 30 (in progress) show only a message. Code 40 (failed) also shows
        // submit. Any other value, including 0, falls to the last branch.
        if (shopCertStatus.repaid == 10) {
            // auth done
            messageText.setText(R.string.withdraw_value_auth_done);
            messageText.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.GONE);
        } else if (shopCertStatus.repaid == 30) {
            // auth ing
            messageText.setText(R.string.withdraw_value_auth_ing);
            messageText.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.GONE);
        } else if (shopCertStatus.repaid == 40) {
            // auth fail
            messageText.setText(R.string.withdraw_value_auth_fail);
            messageText.setVisibility(View.VISIBLE);
            submitText.setVisibility(View.VISIBLE);
        } else {
            // Unrecognised status: the message is hidden, and the full instructions and the submit
            // button are shown.
            messageText.setVisibility(View.GONE);
            submitText.setVisibility(View.VISIBLE);
            contentOneText.setVisibility(View.VISIBLE);
            contentTwoText.setVisibility(View.VISIBLE);
            methodTipText.setVisibility(View.VISIBLE);
            helpTipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showIncomeAsset(IncomeAssetEntity incomeAssetEntity) {

    }

    @Override
    protected void onRetry() {
        super.onRetry();
        loadAuthStatus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_value_auth_result_fragment;
    }

    @Override
    public void initView() {
        // Passing this registers the click listener on submit and, below, on both tip links:
        // exactly the three ids that onClick handles.
        submitText = (TextView) getViewFinder().findView(R.id.tv_submit, this);
        messageText = (TextView) getViewFinder().findView(R.id.tv_message);
        contentOneText = (TextView) getViewFinder().findView(R.id.tv_content_1);
        contentTwoText = (TextView) getViewFinder().findView(R.id.tv_content_2);
        methodTipText = (TextView) getViewFinder().findView(R.id.tv_withdraw_value_tip_method, this);
        helpTipText = (TextView) getViewFinder().findView(R.id.tv_withdraw_value_tip_help, this);
        ((CommonTitleLayout) getViewFinder().findView(R.id.rl_title)).setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onBackClick() {
                // Back finishes the whole host activity instead of popping the fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onShowChanged(boolean isReSubmit) {
        // The base class always gets true; only the caller's flag decides whether to reload.
        super.onShowChanged(true);
        if (isReSubmit) {
            loadAuthStatus();
        }
    }

    /**
     * Hands the URL to any app that can view it, through the base class's startIntent.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startIntent(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each clickable id maps to one fixed page; other ids do nothing.
        if (viewId == R.id.tv_submit) {
            // go submit
            openUrl("http://www.merchant.example/v2/account/cert/qual#prepaid");
        } else if (viewId == R.id.tv_withdraw_value_tip_method) {
            // visit online
            openUrl("http://www.mofcom.gov.cn/aarticle/b/c/201209/20120908362416.html");
        } else if (viewId == R.id.tv_withdraw_value_tip_help) {
            // help
            openUrl("https://bbs.merchant.example/forum.php?mod=viewthread&tid=591065");
        }
    }

    @Override
    public void showError(boolean isError) {
    }

}
