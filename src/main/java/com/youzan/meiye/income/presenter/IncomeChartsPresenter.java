/*
 * Connects the income charts screen to the DataCenterApi singleton. Each of the three loads
 * subscribes once and forwards either the entity or its matching failure callback to
 * IncomeChartsView, so the three sets succeed or fail independently. The store id is read from the
 * current account at call time, not taken from the caller. All requests share one
 * CompositeSubscription, which detach clears.
 */
package com.youzan.meiye.income.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.accountapi.MeiyeAccount;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.datacenter.DataAccumulatedEntity;
import com.youzan.meiye.core.model.datacenter.DataCenterFilter;
import com.youzan.meiye.core.model.datacenter.DataSetNumberEntity;
import com.youzan.meiye.core.model.datacenter.DataSetPieEntity;
import com.youzan.meiye.datacenterapi.api.DataCenterApi;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the charts page's three sets from the data centre: a day's numbers and pies (for the
 * filter's days) and the store's accumulated totals. Every request is for the bound store.
 */
public class IncomeChartsPresenter implements IPresenter {

    /**
     * One success/failure pair per data set. The presenter calls the pair that matches how that
     * set's request ended.
     */
    public interface IncomeChartsView extends IView {
        void onNumberDataLoaded(DataSetNumberEntity number);

        void onNumberDataFailed();

        void onPieDataLoaded(DataSetPieEntity pie);

        void onPieDataFailed();

        void onAccumulatedDataLoaded(DataAccumulatedEntity sumEntity);

        void onAccumulatedDataFailed();
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private IncomeChartsView view;

    @Override
    public void attach(@NonNull IView view) {
        this.view = (IncomeChartsView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    /** The filter's days for the bound store: onNumberDataLoaded, or onNumberDataFailed. */
    public void loadNumberData(DataCenterFilter filter) {
        // Overwrites whatever deptId the caller put in the filter, changing the caller's object.
        // That same filter then carries this store id into any later use.
        filter.deptId = deptId();
        subscriptions.add(DataCenterApi.INSTANCE.getDataSetNumber(filter)
                .subscribe(new SilentSubscriber<DataSetNumberEntity>() {
                    @Override
                    public void onNext(DataSetNumberEntity entity) {
                        view.onNumberDataLoaded(entity);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.onNumberDataFailed();
                    }
                }));
    }

    /** The filter's days for the bound store: onPieDataLoaded, or onPieDataFailed. */
    public void loadPieData(DataCenterFilter filter) {
        // Does the same overwrite as loadNumberData, so a filter shared between the two loads gets
        // the same deptId from both.
        filter.deptId = deptId();
        subscriptions.add(DataCenterApi.INSTANCE.getDataSetPie(filter)
                .subscribe(new SilentSubscriber<DataSetPieEntity>() {
                    @Override
                    public void onNext(DataSetPieEntity entity) {
                        view.onPieDataLoaded(entity);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.onPieDataFailed();
                    }
                }));
    }

    /** The bound store's totals, whatever the day: onAccumulatedDataLoaded, or onAccumulatedDataFailed. */
    public void loadAccumulatedData() {
        // Takes no filter, so the days chosen on the screen have no effect on the totals.
        subscriptions.add(DataCenterApi.INSTANCE.getDataAccumulated(deptId())
                .subscribe(new SilentSubscriber<DataAccumulatedEntity>() {
                    @Override
                    public void onNext(DataAccumulatedEntity entity) {
                        view.onAccumulatedDataLoaded(entity);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.onAccumulatedDataFailed();
                    }
                }));
    }

    /**
     * Reads the account on each call, so changing the store between loads changes which store
     * later requests ask for.
     */
    private static long deptId() {
        return MeiyeAccount.get().getStore().getDeptId();
    }
}
