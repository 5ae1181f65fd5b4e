/*
 * Master pane of the income screen. Four items pick the detail pane, and the title buttons open
 * the bank container or start the shop verification check. IncomePresenter loads the asset totals
 * and the cert status, which come back through the IncomeView callbacks. RxBus subscriptions let
 * other screens trigger a record click, an asset reload, the withdraw container after
 * verification, or an asset update delivered in an Intent. providePresenter must set presenter
 * before initData and the click handlers use it.
 */
package com.youzan.meiye.income.ui.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.event.RxEvent;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.aop.shopverify.MeiyeCheckShopValid;
import com.youzan.meiye.core.constants.income.IncomeConstants;
import com.youzan.meiye.core.data.DataStore;
import com.youzan.meiye.core.data.info.ShopInfo;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.ShopCertStatus;
import com.youzan.meiye.core.widget.itemview.ItemMaster;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.IncomePresenter;
import com.youzan.meiye.income.presenter.contract.IncomeContract;
import com.youzan.meiye.income.ui.bank.BankFragmentContainer;
import com.youzan.meiye.income.ui.withdraw.WithdrawFragmentContainer;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.router.Navigator;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class IncomeMasterFragment extends MvpBaseFragment implements View.OnClickListener,
        IncomeContract.IncomeView {

    private ItemMaster sumItem;
    private ItemMaster recordItem;
    private ItemMaster valueItem;
    private ItemMaster payQrcodeItem;
    private CommonTitleLayout titleLayout;
    private IncomePresenter presenter;
    /**
     * Last non-null asset received, kept for later reads.
     */
    private IncomeAssetEntity assetEntity;
    /**
     * Filled in initData and cleared in release.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Last status given to showShopCertStatus, which may be null.
     */
    private ShopCertStatus shopCertStatus;

    private void subscribeEvents() {
        // rx event
        subscriptions.add(RxBus.getInstance().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String action) {
                if (StringUtils.isEmpty(action)) {
                    return;
                }
                if (action.equals("income_record_action")) {
                    // performClick goes through onClick, so the selection and the detail pane
                    // change exactly as they would on a tap.
                    recordItem.performClick();
                }
            }
        }));
        // rx event
        subscriptions.add(RxBus.getInstance().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String action) {
                if (StringUtils.isEmpty(action)) {
                    return;
                }
                if (action.equals("withdraw_action")) {
                    // load data
                    presenter.loadIncomeAsset();
                }
            }
        }));
        // auth events
        subscriptions.add(RxBus.getInstance().toEventObservable().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                // 101 is the request code that showShopCertStatus puts in the verify dialog
                // extras. Getting it back opens the withdraw container without querying the status
                // again.
                if (rxEvent.requestCode == 101) {
                    getSplitNavigator().startContainer(0, WithdrawFragmentContainer.class, null);
                }
            }
        }));
        // income asset result
        subscriptions.add(RxBus.getInstance().toIntentObservable().subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent == null || StringUtils.isEmpty(intent.getAction())) {
                    return;
                }
                // Routes an asset posted as an Intent into the same showIncomeAsset path that the
                // presenter callback uses.
                if (intent.getAction().equals(IncomeConstants.Action.ACTION_GET_INCOME_ASSET_ENTITY_RESULT)) {
                    IncomeMasterFragment.this.showIncomeAsset((IncomeAssetEntity) intent.getParcelableExtra(
                            "income_asset_entity"));
                }
            }
        }));
    }

    @Override
    public void showError(boolean isError) {
    }

    @Override
    protected IPresenter providePresenter() {
        // Attaching before returning ensures presenter callbacks reach this fragment. The field is
        // also what initData, onRetry and getShopVerifyStatus call.
        presenter = new IncomePresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.income_master_fragment;
    }

    @Override
    protected void initView() {
        sumItem = (ItemMaster) getViewFinder().findView(com.youzan.meiye.income.R.id.item_sum);
        recordItem = (ItemMaster) getViewFinder().findView(com.youzan.meiye.income.R.id.item_record);
        valueItem = (ItemMaster) getViewFinder().findView(com.youzan.meiye.income.R.id.item_value);
        titleLayout = (CommonTitleLayout) getViewFinder().findView(com.youzan.meiye.income.R.id.rl_title);
        // The second argument registers this fragment as the item's click listener, so unlike the
        // other items it needs no setOnClickListener below.
        payQrcodeItem = (ItemMaster) getViewFinder().findView(com.youzan.meiye.income.R.id.item_pay_qrcode,
                IncomeMasterFragment.this);
        sumItem.setOnClickListener(this);
        recordItem.setOnClickListener(this);
        valueItem.setOnClickListener(this);
        titleLayout.setTitleLeftListener(new CommonTitleLayout.OnTitleLeftListener() {
            @Override
            public void onTitleLeftClick() {
                getSplitNavigator()
                        .startContainer(0, BankFragmentContainer.class, null);
            }
        });
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightListener() {
            @Override
            public void onTitleRightClick() {
                getShopVerifyStatus();
            }
        });

        // Runs last so that every listener is in place. It selects the sum item and shows its
        // detail pane as the starting state.
        sumItem.performClick();
    }

    // runs only once the shop-valid aspect lets the call through
    @MeiyeCheckShopValid
    private void getShopVerifyStatus() {
        // With a cached auth status of 10, the withdraw container opens without a network call.
        // Any other value, including the 30 written by WithdrawAuthResultFragment, asks the
        // presenter, which answers in showShopCertStatus.
        ShopInfo shopInfo = DataStore.getInstance().get("shop_info", ShopInfo.class,
                new ShopInfo());
        int authStatus = shopInfo.getAuthStatus();
        if (authStatus == 10) {
            // to withdraw
            getSplitNavigator().startContainer(0, WithdrawFragmentContainer.class, null);
        } else {
            // query shop certification
            presenter.loadShopCertStatus();
        }
    }

    @Override
    protected void initData() {
        subscribeEvents();
        // load data
        presenter.loadIncomeAsset();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Every item is set from its own comparison, so at most one stays selected after a click.
        sumItem.setSelected(viewId == com.youzan.meiye.income.R.id.item_sum);
        recordItem.setSelected(viewId == com.youzan.meiye.income.R.id.item_record);
        valueItem.setSelected(viewId == com.youzan.meiye.income.R.id.item_value);
        payQrcodeItem.setSelected(viewId == com.youzan.meiye.income.R.id.item_pay_qrcode);
        if (viewId == com.youzan.meiye.income.R.id.item_sum) {
            // Sum, record and value replace the detail in the same item_able slot, while the pay
            // QR code is pushed onto the detail stack.
            getSplitNavigator().showDetail(com.youzan.meiye.income.R.id.item_able, IncomeSumDetailFragment.class, null);
        } else if (viewId == com.youzan.meiye.income.R.id.item_record) {
            getSplitNavigator().showDetail(com.youzan.meiye.income.R.id.item_able, IncomeRecordDetailFragment.class, null);
        } else if (viewId == com.youzan.meiye.income.R.id.item_value) {
            getSplitNavigator().showDetail(com.youzan.meiye.income.R.id.item_able, IncomeValueDetailFragment.class, null);

        } else if (viewId == com.youzan.meiye.income.R.id.item_pay_qrcode) {
            getSplitNavigator().pushDetail(IncomePayQrcodeFragment.class, null);
        }
    }

    @Override
    public void onShowChanged(boolean isReSubmit) {
        // The base class always gets true, and the asset reloads only when the caller's flag is
        // true.
        super.onShowChanged(true);
        // update view
        if (isReSubmit) {
            presenter.loadIncomeAsset();
        }
    }

    @Override
    public void showIncomeAsset(IncomeAssetEntity incomeAssetEntity) {
        // A null asset leaves the previous values and the empty view unchanged.
        if (incomeAssetEntity != null) {
            hideEmptyView();
            this.assetEntity = incomeAssetEntity;
            // Guards against a callback that arrives before initView has found the items.
            if (sumItem != null) {
                sumItem.setHint(
                        AmountUtil.formatAmount(this.assetEntity.total)
                );
            }
            if (sumItem != null) {
                valueItem.setHint(this.assetEntity.getPrepaidCardBalanceStr());
            }
        }
    }

    @Override
    public void onIncomeAssetFailed() {
        // Shows the empty view; onRetry reloads the asset from there.
        showEmptyView();
    }

    @Override
    public void onShopCertStatusFailed() {
        ToastUtils.show(getResString(com.youzan.meiye.income.R.string.income_verify_shop_info_failure));
    }

    @Override
    public void showShopCertStatus(ShopCertStatus shopCertStatus) {
        this.shopCertStatus = shopCertStatus;
        // A null status, a missing shop, or shop status 20 opens the verify dialog. Status 10
        // opens withdraw, while 30 and 40 only show a toast. Any other status does nothing.
        if (this.shopCertStatus == null || this.shopCertStatus.shop == null ||
            this.shopCertStatus.shop.status == 20) {
            // auth
            Bundle bundle = new Bundle();
            bundle.putBoolean("args_is_from_income", true);
            bundle.putParcelable("ARGS_SHOP_VERIFY_INFO", null);
            // The matching RxEvent subscription in subscribeEvents opens the withdraw container
            // when this code comes back.
            bundle.putInt("rxbus_request_code", 101);
            bundle.putBoolean("EXTRA_FINISH_WHEN_CLICK_OUT_SIDE", false);
            new Navigator.Builder(getHostActivity()).withExtras(bundle).build().navigate("//shop/verify_dialog");
        } else if (this.shopCertStatus.shop.status == 10) {
            // pass
            getSplitNavigator().startContainer(0, WithdrawFragmentContainer.class, null);
        } else if (this.shopCertStatus.shop.status == 30) {
            // doing
            ToastUtils.show(getResString(R.string.income_verify_shop_info_doing));
        } else if (this.shopCertStatus.shop.status == 40) {
            // fail
            ToastUtils.show(getResString(R.string.income_verify_shop_info_fail));
        }

    }

    @Override
    protected void onRetry() {
        super.onRetry();
        presenter.loadIncomeAsset();
    }

    @Override
    public void release() {
        super.release();
        // Ends all four bus subscriptions so that later posts no longer reach released views.
        subscriptions.clear();
    }
}
