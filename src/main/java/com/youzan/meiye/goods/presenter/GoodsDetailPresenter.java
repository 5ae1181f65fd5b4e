/*
 * Connects the goods detail view to GoodsDetailApi. attach stores the view, and loadGoodsDetail
 * needs that view at once to show loading and to take its Context. The request's single result or
 * error is passed back to the view. detach cancels any request still running.
 */
package com.youzan.meiye.goods.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goods.presenter.contract.GoodsDetailView;
import com.youzan.meiye.goodsapi.api.GoodsDetailApi;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * The older goods detail's presenter: a service with its SKUs and the technicians who serve it
 * (the service detail request with technicians). Requests end on detach.
 */
public class GoodsDetailPresenter implements IPresenter {

    /**
     * Holds every running request so detach can cancel them all at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GoodsDetailView view;

    public void loadGoodsDetail(long goodsId) {
        // Loading is turned on here and turned off on both the success path and the error path.
        view.onLoadingStateChanged(true);
        // Adding the subscription to the composite lets detach stop a request whose response has
        // not yet arrived.
        subscriptions.add(GoodsDetailApi.getGoodsService(goodsId, true)
                .subscribe(new ContextErrorSubscriber<MeiyeGoodsService>(view.getContext()) {
                    @Override
                    public void onNext(MeiyeGoodsService goods) {
                        view.onLoadingStateChanged(false);
                        view.onGoodsLoaded(goods);
                    }

                    @Override
                    public void onError(NetException e) {
                        // The base subscriber handles the error with the view's Context first,
                        // then the view ends its loading and shows its failure state.
                        super.onError(e);
                        view.onLoadingStateChanged(false);
                        view.onLoadFailed();
                    }
                }));
    }

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws ClassCastException unless the view implements GoodsDetailView.
        this.view = (GoodsDetailView) view;
    }

    @Override
    public void detach() {
        // clear() unsubscribes running requests but leaves the composite usable, so loading can
        // start again after a later attach.
        subscriptions.clear();
    }
}
