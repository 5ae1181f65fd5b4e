/*
 * Loads the asset overview once per call and hands it to two places: an RxBus event and the
 * attached view. attach must run before loadIncomeAsset, because the request subscriber needs the
 * view's context at once. detach cancels the pending request through the shared
 * CompositeSubscription. On success the loading state is cleared after the asset is shown; on
 * failure it is cleared and an error is reported.
 */
package com.youzan.meiye.income.presenter;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.constants.income.IncomeEventNames;
import com.youzan.meiye.core.http.income.IncomeAssetRepository;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.income.presenter.contract.AssetContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;
import com.youzan.meiye.base.presenter.IView;

/**
 * Asset 部分
 *
 */
public class IncomeAssetPresenter implements AssetContract.Presenter {
    /*回调*/
    private AssetContract.View view;
    /**
     * Holds every request started here, so detach can cancel them all together and no callback
     * reaches a view that has gone away.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private IncomeAssetRepository apiService;

    public IncomeAssetPresenter() {
        this.apiService = new IncomeAssetRepository();
    }

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws if the attached view does not implement AssetContract.View.
        setView((AssetContract.View) view);
    }

    public void setView(@NonNull AssetContract.View view) {
        this.view = view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void loadIncomeAsset() {
        // ProgressSubscriber is built with the view's context, so view must already be set or this
        // line throws.
        subscriptions.add(apiService.getAssetOverview()
                .subscribe(new ProgressSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((IncomeAssetEntity) t);
                    }

                    public void handleResponse(IncomeAssetEntity asset) {
                        // The asset is broadcast on RxBus under the extra key
                        // "income_asset_entity" before the view is updated. Listeners for this
                        // action must read that key.
                        Intent intent = new Intent(IncomeEventNames.IncomeEvents.choiceTechAction);
                        intent.putExtra("income_asset_entity", asset);
                        RxBus.getInstance().post(intent);
                        view.showAsset(asset);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        // super.onError is called first, so the subscriber's own error handling
                        // runs before the view is told to stop loading and show the error.
                        super.onError(e);
                        view.setLoading(false);
                        view.onLoadError();
                    }
                }));

    }

}
