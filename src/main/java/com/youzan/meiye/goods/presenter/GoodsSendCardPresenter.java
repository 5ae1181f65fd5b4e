/*
 * Connects the send-card page to MemberCardApi.getGoodsSendCard. attach keeps the page as its
 * nested View. loadCard shows loading, then passes the card or a failure back to the page. detach
 * cancels requests still running. loadCard must follow attach, because it calls the view
 * immediately.
 */
package com.youzan.meiye.goods.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.MemberCardApi;
import com.youzan.meiye.goodsapi.model.card.GoodsSendCardEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * The older send-card page's presenter: the card to hand out, with its QR code and rights, by id
 * (the send-card request of goods). Requests end on detach.
 */
public class GoodsSendCardPresenter implements IPresenter {

    /**
     * The page implements this interface; attach casts to it, so any other IView fails there.
     */
    public interface View extends IView {
        /**
         * Supplies the Context that the error subscriber is built with.
         */
        Context getContext();

        void onLoadingStateChanged(boolean isLoading);

        void onCardLoaded(GoodsSendCardEntity cardEntity);

        void onLoadFailed();
    }

    /**
     * Holds running requests so detach can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private View view;

    public void loadCard(long cardId) {
        view.onLoadingStateChanged(true);
        // The id given to loadCard is sent as the goodsId parameter of the send-card request.
        subscriptions.add(MemberCardApi.getGoodsSendCard(cardId)
                .subscribe(new ContextErrorSubscriber<GoodsSendCardEntity>(view.getContext()) {
                    @Override
                    public void onNext(GoodsSendCardEntity entity) {
                        view.onLoadingStateChanged(false);
                        view.onCardLoaded(entity);
                    }

                    @Override
                    public void onError(NetException e) {
                        // The base subscriber's own error handling runs before the page ends
                        // loading and shows its failure.
                        super.onError(e);
                        view.onLoadingStateChanged(false);
                        view.onLoadFailed();
                    }
                }));
    }

    @Override
    public void attach(@NonNull IView view) {
        this.view = (View) view;
    }

    @Override
    public void detach() {
        // clear() unsubscribes running requests, and the composite still accepts new ones after a
        // later attach.
        subscriptions.clear();
    }
}
