/*
 * Loads one member card's detail for a view implementing CardDetailView. attach must come first,
 * since the request takes its progress context from the view, and detach clears the pending
 * request. Success hands the entity to the view, then reports finished with true. Failure runs the
 * subscriber's own error handling, tells the view the load failed, then reports finished with
 * false.
 */
package com.youzan.meiye.member.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.CardApi;
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * One card of a member, by its card number.
 */
public class CardDetailPresenter implements IPresenter {

    private CardDetailView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        this.view = (CardDetailView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void loadCardDetail(String cardNo, long yzUid) {
        subscriptions.add(CardApi.getMemberCard(cardNo, yzUid)
                .subscribe(new ProgressSubscriber<MemberCardDetailEntity>(view.getContext()) {
                    @Override
                    public void onNext(MemberCardDetailEntity entity) {
                        view.onCardDetailLoaded(entity);
                        // onRequestFinished always comes after the result callback, so the view
                        // can end its loading state knowing the detail is already set.
                        view.onRequestFinished(true);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.onDetailLoadFailed();
                        view.onRequestFinished(false);
                    }
                }));
    }

    public interface CardDetailView extends IView {
        Context getContext();

        void onCardDetailLoaded(MemberCardDetailEntity detailEntity);

        void onDetailLoadFailed();

        void onRequestFinished(boolean result);
    }
}
