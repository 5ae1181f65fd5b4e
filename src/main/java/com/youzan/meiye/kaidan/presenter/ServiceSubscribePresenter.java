/*
 * Fetches the services that can be booked in the current store, filtered by keywords and card, and
 * passes them to the attached view. loadSubscribedServices reads the store's kdtId from
 * AccountManager and subscribes through a ProgressSubscriber tied to the view's context. It ends
 * the view's loading state on both success and failure. attach must run before loading, and detach
 * drops pending requests.
 */
package com.youzan.meiye.kaidan.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.ServiceApi;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsServiceBySubscribe;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import java.util.List;

/**
 * 预约服务
 */

public class ServiceSubscribePresenter implements IPresenter {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private ServiceSubscribeView view;

    @Override
    public void attach(@NonNull IView view) {
        setView((ServiceSubscribeView) view);
    }

    public void loadSubscribedServices(String keywords, long cardId) {
        // Read from the account's current store on each call rather than cached.
        long shopId = AccountManager.getInstance().getStore().getKdtId();
        subscriptions.add(ServiceApi.getSubscribedServices(shopId, keywords, cardId)
                .subscribe(new ProgressSubscriber(view.getContext()) {

                    @Override
                    public void onNext(Object o) {
                        // The response is cast unchecked to a list of
                        // MeiyeGoodsServiceBySubscribe.
                        showServices((List<MeiyeGoodsServiceBySubscribe>) o);
                    }

                    public void showServices(List<MeiyeGoodsServiceBySubscribe> subscribedServices) {
                        view.showServices(subscribedServices);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        // Default ProgressSubscriber handling runs first; the view is then only
                        // told to stop loading, and its list is not replaced.
                        super.onError(e);
                        view.setLoading(false);
                    }
                }));
    }

    public void setView(@NonNull ServiceSubscribeView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public interface ServiceSubscribeView extends IView {
        android.content.Context getContext();

        void setLoading(boolean loading);


        void showServices(List<MeiyeGoodsServiceBySubscribe> subscribedServices);
    }
}
