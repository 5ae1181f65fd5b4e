/*
 * Master pane of the withdrawal screen. It loads the asset entity through IncomePresenter on first
 * load, on page show and on each "withdraw_action" RxBus string, and showAsset writes the
 * available and prepaid amounts into two items. Both items are enabled only when the stored shop
 * info reports auth status 10, and on the first such load the available item is clicked
 * automatically. Clicking the available item opens WithdrawFragment with the entity and type 1 in
 * the detail pane; clicking the prepaid item opens WithdrawValueAuthResultFragment.
 */
package com.youzan.meiye.income.ui.withdraw;

import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.aop.shopverify.MeiyeCheckShopValid;
import com.youzan.meiye.core.data.DataStore;
import com.youzan.meiye.core.data.info.ShopInfo;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.ShopCertStatus;
import com.youzan.meiye.core.widget.itemview.ItemMaster;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.IncomePresenter;
import com.youzan.meiye.income.presenter.contract.IncomeContract.IncomeView;
import com.youzan.meiye.income.ui.auth.WithdrawValueAuthResultFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import rx.functions.Action1;

@AutoLifePresenterClass
public class WithdrawMasterFragment extends Mvp2BaseFragment implements View.OnClickListener, IncomeView {

    @AutoLifePresenter
    private IncomePresenter presenter;

    private ItemMaster ableItem;
    private ItemMaster valueItem;
    private IncomeAssetEntity assetEntity;
    /**
     * Set to false after the first automatic click, so later reloads leave the detail pane alone.
     */
    private boolean firstLoad = true;

    public static WithdrawMasterFragment newInstance(Bundle bundle) {

        WithdrawMasterFragment f = new WithdrawMasterFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initPresenter() {
        presenter = new IncomePresenter();
    }



    @Override
    public void showAsset(IncomeAssetEntity assetEntity) {
        this.assetEntity = assetEntity;
        String withdrawFormat = getString(R.string.amount_unit_prefix);

        // The same figure WithdrawFragment uses as its type 1 cap: availableBalance minus freeze.
        ableItem.setHint(String.format(withdrawFormat, AmountUtil.toYuan(this.assetEntity.availableBalance - assetEntity.freeze)));
        valueItem.setHint(this.assetEntity.getPrepaidCardBalanceStr());

        // A new ShopInfo is passed as the fallback for the "shop_info" lookup, and its auth status
        // then decides the enabled state.
        final ShopInfo shopInfo = DataStore.getInstance().get("shop_info", ShopInfo.class, new ShopInfo());

        // Any status other than 10 disables both items, so neither detail page opens from them.
        if (shopInfo.getAuthStatus() == 10) {
            ableItem.setEnabled(true);
            valueItem.setEnabled(true);
            // 首次自动触发
            if (firstLoad) {
                // performClick goes through onClick, so the first qualifying load opens the
                // withdrawal form with the entity just stored.
                ableItem.performClick();
                firstLoad = false;
            }

        } else {
            ableItem.setEnabled(false);
            valueItem.setEnabled(false);
        }

    }

    @Override
    public void showShopCertStatus(ShopCertStatus status) {

    }

    @Override
    public void setLoading(boolean isLoading) {

        // Only the end of loading is handled; a true value changes nothing here.
        if (!isLoading) {
            hideLoading();
        }
    }

    @Override
    protected void loadData() {
        subscribeEvents();
        refreshData();
    }

    @Override
    public void onEmpty() {
        showEmptyLayout();
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_master_fragment;
    }

    @Override
    public void initViews() {

        ableItem = (ItemMaster) getViewHolder().getView(R.id.item_able);
        valueItem = (ItemMaster) getViewHolder().getView(R.id.item_value);
        ableItem.setOnClickListener(this);
        valueItem.setOnClickListener(this);

        CommonTitleLayout titleLayout = (CommonTitleLayout) getViewHolder().getView(R.id.rl_title);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onBackClick() {
                getSplitManager().finish(null);
            }
        });
    }

    /**
     * RX事件订阅
     */
    private void subscribeEvents() {
        // The subscription goes into the base class's getSubscriptions collection rather than a
        // field of this fragment.
        getSubscriptions().add(RxBus.getInstance().toObservable(String.class).subscribe(new Action1<String>() {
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

    private void refreshData() {
        presenter.loadAsset();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        refreshData();
    }

    @MeiyeCheckShopValid
    private void showWithDrawFragment() {
        ableItem.setSelected(true);
        valueItem.setSelected(false);
        Bundle bundle = new Bundle();
        // WithdrawFragment.readArguments reads these two keys, and type 1 makes it cap the amount
        // at the available balance.
        bundle.putParcelable("withdraw_entity", assetEntity);
        bundle.putInt("withdraw_type", 1);
        getSplitManager().addFragment(R.id.item_able, WithdrawFragment.class, bundle);
    }

    /**
     * 充值状态
     */
    @MeiyeCheckShopValid
    private void showRechargeStatusFragment() {
        // Swaps the selection state so that only the item whose page was opened looks selected.
        ableItem.setSelected(false);
        valueItem.setSelected(true);
        getSplitManager().addFragment(R.id.item_value, WithdrawValueAuthResultFragment.class, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_able) {

            showWithDrawFragment();

        } else if (v.getId() == R.id.item_value) {

            showRechargeStatusFragment();
        }
    }
}
