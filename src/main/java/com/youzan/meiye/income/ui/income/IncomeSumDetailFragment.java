/*
 * Shows the income summary page. On load, on becoming visible, on page show and whenever a
 * "withdraw_action" string arrives on RxBus, it asks IncomePresenter to load the asset entity.
 * showAsset then fills the amount views and the two-part ring from that entity. The three tip
 * labels each open a TipPopup with a string resource, and the check label only posts
 * "income_record_action" on RxBus for another listener to handle. All RxBus subscriptions are
 * gathered in one CompositeSubscription that is cleared in onDestroy.
 */
package com.youzan.meiye.income.ui.income;

import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.ShopCertStatus;
import com.youzan.meiye.core.widget.layout.RoundProgressBar;
import com.youzan.meiye.core.widget.dialog.TipPopup;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.IncomePresenter;
import com.youzan.meiye.income.presenter.contract.IncomeContract.IncomeView;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 收益总概完整页面
 */
public class IncomeSumDetailFragment extends MvpBaseFragment implements View.OnClickListener, IncomeView {

    private RoundProgressBar mProgressBar;//进度条
    private TextView mSumMoneyView;//总钱数
    private TextView mAbleMoneyView;// 可用金额
    private TextView mWaitMoneyView;// 交易余额待结算
    private TextView mValueMoneyView;//交易余额预付卡
    private TextView mWithdrawMoneyView;//提现中的资金
    private TextView mAbleMoneyTipView;// 可用金额提示
    private TextView mWaitMoneyTipView;// 交易余额待结算提示
    private TextView mValueMoneyTipView;// 交易余额预付卡提示
    private TextView mCheckView;//查看收益记录
    /**
     * Rebuilt on every showTip call, so the field only holds the latest popup.
     */
    private TipPopup mTipPopup;

    /**
     * Set in createPresenter, which also attaches this fragment as the view; every
     * presenter.loadAsset call here relies on createPresenter having run first.
     */
    private IncomePresenter presenter;
    /**
     * Latest entity passed to showAsset; only showAsset reads it.
     */
    private IncomeAssetEntity mAssetEntity;

    //rx 事件集合
    private CompositeSubscription subscriptions = new CompositeSubscription();


    //显示提示气泡
    private void showTip(View anchor, String tip) {
        mTipPopup = new TipPopup(getActivity());
        mTipPopup.setAnchor(anchor);

        mTipPopup.setTip(tip);
        mTipPopup.show();
    }


    /**
     * RX事件订阅
     */
    private void subscribeEvents() {
        // Receives every String posted on RxBus, including the "income_record_action" this
        // fragment posts itself, but acts only on "withdraw_action". WithdrawFragment posts that
        // string after a successful withdrawal, so the totals here reload.
        subscriptions.add(RxBus.getInstance().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String action) {
                if (!StringUtils.isEmpty(action)) {
                    if (action.equals("withdraw_action")) {
                        presenter.loadAsset();
                    }
                }
            }
        }));
    }

    @Override
    public void showAsset(IncomeAssetEntity assetEntity) {
        mProgressBar.setCricleColor(getResources().getColor(R.color.theme_positive));
        hideLoading();
        mAssetEntity = assetEntity;

        String withdrawFormat = getString(R.string.amount_unit_prefix);

        mSumMoneyView.setText(String.format(withdrawFormat, AmountUtil.toYuan(String.valueOf(mAssetEntity.total))));
        // The available amount shown is availableBalance minus freeze, e.g. 5000 - 1200 gives 3800
        // before toYuan formatting, while freeze itself is shown below as money being withdrawn.
        mAbleMoneyView.setText(String.format(withdrawFormat, AmountUtil.toYuan(String.valueOf(mAssetEntity.availableBalance - mAssetEntity.freeze))));
        mWaitMoneyView.setText(mAssetEntity.getToSettledBalanceStr());
        mValueMoneyView.setText(mAssetEntity.getPrepaidCardBalanceStr());

        // The withdrawing row is hidden when freeze is zero or negative; otherwise it reuses
        // withdrawFormat with a different format string.
        if (mAssetEntity.freeze <= 0) {
            mWithdrawMoneyView.setVisibility(View.GONE);
        } else {
            mWithdrawMoneyView.setVisibility(View.VISIBLE);
            withdrawFormat = getString(R.string.income_withdraw_money_format);
            mWithdrawMoneyView.setText(String.format(withdrawFormat, AmountUtil.toYuan(String.valueOf(mAssetEntity.freeze))));
        }

        // A zero total would divide by zero below, so both rings are reset to 0 instead.
        if (mAssetEntity.total == 0) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondProgress(0);
        } else {
            // Each ring value is the integer percentage of total, computed in long arithmetic
            // through 100L before the cast. For example, prepaid 3000 and to-settled 2000 out of a
            // total of 10000 give 30 and 20; any fraction is truncated.
            mProgressBar.setProgress((int) (mAssetEntity.getPrepaidCardBalance() * 100L / mAssetEntity.total));
            mProgressBar.setSecondProgress((int) (mAssetEntity.getToSettledBalance() * 100L / mAssetEntity.total));
        }
    }

    /**
     * Left empty; certificate status is not shown on this page.
     */
    @Override
    public void showShopCertStatus(ShopCertStatus status) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    protected void loadData() {
        // Subscribes before the first load, so any later "withdraw_action" triggers a reload.
        subscribeEvents();
        presenter.loadAsset();
    }

    @Override
    public void onEmpty() {
        showEmptyView();
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onVisibleChanged(boolean isVisibility) {
        super.onVisibleChanged(isVisibility);
        if (isVisibility) {
            // Reloads only when the page becomes visible, not when it is hidden.
            presenter.loadAsset();
        }
    }

    @Override
    protected IPresenter createPresenter() {
        this.presenter = new IncomePresenter();
        presenter.setView(this);
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.income_sum_detail_fragment;
    }

    @Override
    public void initViews() {
        mProgressBar = (RoundProgressBar) getViewHolder().getView(R.id.progress_bar);

        mAbleMoneyView = (TextView) getViewHolder().getView(R.id.tv_able_money);
        mSumMoneyView = (TextView) getViewHolder().getView(R.id.tv_sum_money);
        mWaitMoneyView = (TextView) getViewHolder().getView(R.id.tv_wait_money);
        mValueMoneyView = (TextView) getViewHolder().getView(R.id.tv_value_money);
        mWithdrawMoneyView = (TextView) getViewHolder().getView(R.id.tv_withdraw_money);
        mAbleMoneyTipView = (TextView) getViewHolder().getView(R.id.tv_able_money_tip);
        mWaitMoneyTipView = (TextView) getViewHolder().getView(R.id.tv_wait_money_tip);
        mValueMoneyTipView = (TextView) getViewHolder().getView(R.id.tv_value_money_tip);
        mAbleMoneyTipView.setOnClickListener(this);
        mWaitMoneyTipView.setOnClickListener(this);
        mValueMoneyTipView.setOnClickListener(this);

        mCheckView = (TextView) getViewHolder().getView(R.id.tv_check);
        mCheckView.setOnClickListener(this);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        presenter.loadAsset();
    }

    @Override
    public void onClick(View v) {
        // Navigation to the records is not done here; it is only announced on RxBus.
        if (v.getId() == R.id.tv_check) {
            RxBus.getInstance().post("income_record_action");
        } else if (v.getId() == R.id.tv_able_money_tip) {
            // Each tip is anchored to the label that was tapped.
            showTip(mAbleMoneyTipView, getString(R.string.income_master_able_tip));
        } else if (v.getId() == R.id.tv_wait_money_tip) {
            showTip(mWaitMoneyTipView, getString(R.string.income_trade_wait_tip));
        } else if (v.getId() == R.id.tv_value_money_tip) {
            showTip(mValueMoneyTipView, getString(R.string.income_trade_value_tip));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes every RxBus subscription, so events after destruction no longer reach the
        // presenter or the views.
        subscriptions.clear();
    }
}
