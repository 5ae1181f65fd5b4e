/*
 * Drives the shop-creation screen between attach and detach. attach casts the given view to
 * AccountView. Each public call builds a JSON request from the session token plus its own fields,
 * and request() runs it, toggling the loading state and handing the unwrapped body to a Result
 * that picks the view method receiving it. Every subscription goes into one CompositeSubscription
 * that detach clears, so results arriving after detach are dropped.
 */
package com.youzan.meiye.account.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.account.api.AccountShopApi;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.core.model.shop.MeiyeShopAddress;
import com.youzan.meiye.core.model.shop.MeiyeShopEntity;
import com.youzan.meiye.core.model.shop.ShopMainBusiness;
import com.youzan.meiye.ui.text.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Shop creation for the signed-in account: the main businesses to choose from, and the new shop
 * under the chosen one. A refused request shows the back end's message.
 */
public class AccountPresenter implements IPresenter {

    public interface AccountView extends IView {

        void onShopCreated(MeiyeShopEntity shop);

        void showBusinesses(ArrayList<ShopMainBusiness> shopMainBusinesses);

        void onLoading(boolean active);
    }

    private final AccountShopApi api = ApiFactory.create(AccountShopApi.class, "https://api.example/api/gw/");
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private AccountView view;

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws ClassCastException unless the view implements AccountView.
        this.view = (AccountView) view;
    }

    @Override
    public void detach() {
        // clear() unsubscribes pending calls but, unlike unsubscribe(), leaves the composite
        // usable, so the presenter can be attached again.
        subscriptions.clear();
        view = null;
    }

    public void loadMainBusinesses() {
        request(api.listMainBusinesses(JsonUtil.mapToJsonString(sessionParams())),
                new Result<ArrayList<ShopMainBusiness>>() {
                    @Override
                    void deliver(AccountView view, ArrayList<ShopMainBusiness> businesses) {
                        // A null list from the back end becomes an empty one, so the view never
                        // receives null.
                        view.showBusinesses(businesses != null ? businesses : new ArrayList<ShopMainBusiness>());
                    }
                });
    }

    public void createShop(long cateId, String name, MeiyeShopAddress address) {
        // A fresh map per call keeps one request's fields out of another's.
        Map<String, Object> params = sessionParams();
        params.put("cateId", cateId);
        params.put("name", name);
        params.put("shopAddress", address);
        request(api.createShop(JsonUtil.mapToJsonString(params)), new Result<MeiyeShopEntity>() {
            @Override
            void deliver(AccountView view, MeiyeShopEntity shop) {
                view.onShopCreated(shop);
            }
        });
    }

    /** The sign-on session the calls belong to, as the shop list sends it. */
    private static Map<String, Object> sessionParams() {
        Map<String, Object> params = new HashMap<>();
        // The token is read on every call, so a sign-in made between calls is picked up.
        params.put("sessionId", AccountManager.getInstance().getStore().getHzSignInToken());
        return params;
    }

    /**
     * Result keeps request() generic while each caller decides which view method gets the value.
     * deliver only runs while a view is attached.
     */
    private abstract static class Result<T> {
        abstract void deliver(AccountView view, T value);
    }

    /** Runs the call with the loading state shown; a refusal shows the back end's message. */
    private <T> void request(Observable<PlainResponse<T>> call, final Result<T> result) {
        // The view is checked in every callback because detach may have nulled it while the call
        // was in flight.
        if (view != null) {
            view.onLoading(true);
        }
        // The transformer turns PlainResponse<T> into T, so onNext sees the data alone.
        subscriptions.add(call.compose(new PlainNetTransformer<T>()).subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T value) {
                if (view != null) {
                    result.deliver(view, value);
                }
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onLoading(false);
                }
                // The toast does not depend on the view, so it shows whenever onError runs.
                ToastUtil.show(e.getMessage());
            }
        }));
    }
}
