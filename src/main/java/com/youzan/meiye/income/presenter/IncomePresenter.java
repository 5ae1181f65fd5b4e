/*
 * Connects the income screens to two sources: IncomeAssetRepository for the asset overview, and a
 * Retrofit IncomeService built by ApiFactory for the certification. The overview is fetched by two
 * methods with different view protocols. loadIncomeAsset toggles an error state; loadAsset
 * brackets the request with setLoading and has an empty case. IncomeView gives most of these
 * callbacks empty defaults, so a screen overrides only those it uses. The view must be set through
 * attach, attachView or setView before any load.
 */
package com.youzan.meiye.income.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.http.income.IncomeAssetRepository;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.ShopCertStatus;
import com.youzan.meiye.income.api.IncomeService;
import com.youzan.meiye.income.presenter.contract.IncomeContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the shop's asset overview and its certification for the income and withdraw screens.
 */
public class IncomePresenter implements IncomeContract.Presenter {

    private final IncomeAssetRepository repository = new IncomeAssetRepository();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private IncomeContract.IncomeView view;

    @Override
    public void attach(@NonNull IView view) {
        attachView((IncomeContract.IncomeView) view);
    }

    public void attachView(IncomeContract.IncomeView view) {
        this.view = view;
    }

    /**
     * Does the same as attachView. Both only replace the view reference and leave pending
     * subscriptions running. Because the callbacks read the field when they fire, results of
     * earlier requests reach the new view.
     */
    public void setView(IncomeContract.IncomeView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    /** The overview: showIncomeAsset, or onIncomeAssetFailed and showError(true). */
    public void loadIncomeAsset() {
        subscriptions.add(repository.getAssetOverview()
                .subscribe(new SilentSubscriber<IncomeAssetEntity>() {
                    @Override
                    public void onNext(IncomeAssetEntity entity) {
                        // showError(false) clears any error that an earlier failed load left
                        // showing, before the data is displayed.
                        view.showError(false);
                        view.showIncomeAsset(entity);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.showError(true);
                        view.onIncomeAssetFailed();
                    }
                }));
    }

    /** The sum: showAsset (onEmpty for none); onLoadError on failure. */
    public void loadAsset() {
        view.setLoading(true);
        subscriptions.add(repository.getAssetOverview()
                .subscribe(new SilentSubscriber<IncomeAssetEntity>() {
                    @Override
                    public void onNext(IncomeAssetEntity entity) {
                        view.setLoading(false);
                        // A null overview counts as empty rather than as an error, so the user
                        // gets onEmpty and not onLoadError.
                        if (entity == null) {
                            view.onEmpty();
                        } else {
                            view.showAsset(entity);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.setLoading(false);
                        view.onLoadError();
                    }
                }));
    }

    /** The certification, asked with a progress dialog: showShopCertStatus or onShopCertStatusFailed. */
    public void loadShopCertStatus() {
        // ResponseTransformer turns the PlainResponse stream into a ShopCertStatus stream.
        // ProgressSubscriber takes view.getContext() when this line runs, so the attached view
        // must already have a context.
        subscriptions.add(ApiFactory.create(IncomeService.class).getShopCertStatus()
                .compose(new ResponseTransformer<>())
                .subscribe(new ProgressSubscriber<ShopCertStatus>(view.getContext()) {
                    @Override
                    public void onNext(ShopCertStatus shopCertStatus) {
                        view.showShopCertStatus(shopCertStatus);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.onShopCertStatusFailed();
                    }
                }));
    }
}
