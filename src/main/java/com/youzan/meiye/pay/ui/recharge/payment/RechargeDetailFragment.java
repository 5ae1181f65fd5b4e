/*
 * Holds the recharge payment board with third-party, swipe-card and cash tabs, each showing a
 * child fragment that receives the order. onRetry shows loading and asks the presenter for the
 * swipe-card status; the loaded value is kept in tabType and decides which swipe fragment opens
 * later. initData starts that request, reads the order, and opens the third-party tab by default.
 */
package com.youzan.meiye.pay.ui.recharge.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.RechargeDetailPresenter;
import com.youzan.meiye.pay.ui.payment.SwipeCardFragment;
import com.youzan.meiye.pay.ui.payment.SwipeCardTipFragment;
import com.youzan.mobile.analytics.Analytics;

/**
 * 会员充值Fragment
 */
@AutoLifePresenterClass
public class RechargeDetailFragment extends Mvp2BaseFragment
        implements View.OnClickListener, RechargeDetailPresenter.RechargeDetailView {

    /**
     * Created in initPresenter; loadSwipeCardStatus is its only call in this class.
     */
    @AutoLifePresenter
    RechargeDetailPresenter detailPresenter;

    /**
     * 订单信息,其中包含了orderNo
     */
    private OrderDetailEntity orderDetail;
    /**
     * 刷卡状态,为2时显示刷卡页面,否则显示提示页面
     */
    private int tabType;

    TextView wechatTab;
    TextView swipeCardTab;
    TextView cashTab;

    /**
     * 根据tab切换显示的支付方式UI
     *
     * @param classType Fragment类型
     * @param type      支付方式:102 第三方支付,130 刷卡,201 现金
     */
    private <T extends Fragment> T switchTab(Class<T> classType, int type) {
        // Exactly one tab is marked selected when type is 102, 130 or 201; any other value clears
        // all three.
        wechatTab.setSelected(type == 102);
        swipeCardTab.setSelected(type == 130);
        cashTab.setSelected(type == 201);

        Bundle bundle = new Bundle();
        bundle.putParcelable("order_detail", orderDetail);
        // The unchecked cast returns the replaced fragment as the requested class.
        return (T) getFragmentHelper().replaceFragment(classType, R.id.recharge_detail_content, bundle);
    }

    @Override
    protected void initPresenter() {
        detailPresenter = new RechargeDetailPresenter();
    }

    @Override
    public void onSwipeCardStatusFailed() {
        showErrorView();
    }

    @Override
    public void onSwipeCardStatusLoaded(int tabType) {
        showContentView();
        // Only stored; a tab already on screen is not refreshed, so the value takes effect on the
        // next swipe-card tab click.
        this.tabType = tabType;
    }

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    protected void initData() {
        // The status request starts before the arguments are read, and the default tab opens
        // without waiting for it.
        onRetry();
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
        }
        if(orderDetail!=null) {
            // Clicking rather than calling switchTab also logs the analytics event. This relies on
            // initView having already bound wechatTab.
            wechatTab.performClick();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recharge_fragment_detail;
    }

    @Override
    protected void initView() {
        wechatTab = (TextView) getViewFinder().findViewAndSetClick(R.id.tab_wechat, this);
        swipeCardTab = (TextView) getViewFinder().findViewAndSetClick(R.id.tab_swipe_card, this);
        cashTab = (TextView) getViewFinder().findViewAndSetClick(R.id.tab_cash, this);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        showLoading();
        detailPresenter.loadSwipeCardStatus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_wechat) {
            // 第三方支付
            Analytics.getInstance().onEvent(getContext(), "pay_board", "wechat_alipay_pay");
            switchTab(ThirdRechargeFragment.class, 102);
        } else if (v.getId() == R.id.tab_swipe_card) {
            // 刷卡
            Analytics.getInstance().onEvent(getContext(), "pay_board", "swipe_card_pay");
            // If the status has not loaded yet, tabType is still 0 and the tip fragment is shown.
            // For example, a loaded value of 2 opens SwipeCardFragment instead.
            if(tabType == 2) {
                switchTab(com.youzan.meiye.pay.ui.payment.SwipeCardFragment.class, 130);
            } else {
                switchTab(SwipeCardTipFragment.class, 130);
            }
        } else if (v.getId() == R.id.tab_cash) {
            // 现金
            Analytics.getInstance().onEvent(getContext(), "pay_board", "cash_pay");
            switchTab(CashRechargeFragment.class, 201);
        }
    }
}
