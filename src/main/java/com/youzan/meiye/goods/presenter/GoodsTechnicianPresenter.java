/*
 * Loads the technicians for a shop and goods type and hands them to a TechnicianView, with a
 * ProgressSubscriber built on that view's context while the request runs. The view is set by
 * attach or setView, which must come before loadTechnicians, and detach clears any pending
 * request.
 */
package com.youzan.meiye.goods.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.GoodsDetailApi;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GoodsTechnicianPresenter implements IPresenter {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private TechnicianView view;

    @Override
    public void attach(@NonNull IView view) {
        setView((TechnicianView) view);
    }

    public void setView(@NonNull TechnicianView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        // clear leaves the composite usable, so loads after a later attach are still tracked.
        subscriptions.clear();
    }

    public void loadTechnicians(final long shopId,final long goodsType) {
        subscriptions.add(GoodsDetailApi.getTechnicians(shopId,goodsType)
                .subscribe(new ProgressSubscriber<List<TechnicianInfo>>(view.getContext()) {
                    @Override
                    public void onNext(List<TechnicianInfo> meiyeGoodsTags) {
                        handleTechnicians(meiyeGoodsTags);
                    }

                    public void handleTechnicians(List<TechnicianInfo> list) {
                        view.showTechnicians(list);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // After the base error handling the view shows its error state, and no
                        // list is shown.
                        view.showError();
                    }
                }));
    }

    /**
     * Contract the attached screen implements; attach casts to it, so any other view type throws
     * ClassCastException.
     */
    public interface TechnicianView extends IView {
        /** The screen's context, for the request's progress dialog. */
        android.content.Context getContext();

        /** Shows or hides the screen's loading state. */
        void setLoading(boolean loading);

        void showTechnicians(List<TechnicianInfo> technicianInfos);

        void showError();
    }
}
