/*
 * Loads a card's rights for the order screen and hands them to the attached view, optionally led
 * by extra rows. loadCardRights either queries CardApi or, with no card and no keywords, shows
 * only the extra rows at once. Both paths go through appendDefaultRights, which renames each
 * fetched right and prepends those rows. attach must run first, because every path reads
 * view.getContext().
 */
package com.youzan.meiye.kaidan.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.business.order.OrderItemMapper;
import com.youzan.meiye.goodsapi.api.CardApi;
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity;
import com.youzan.meiye.kaidan.R;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡权益
 */

public class CardRightPresenter implements IPresenter {
    /**
     * One-shot flag: loadCardRights sets it, and appendDefaultRights clears it after adding the
     * extra rows, so only the next list built gets them.
     */
    private boolean includeNoPromotion = false;
    private CardRightView view;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        setView((CardRightView) view);
    }

    /**
     * A positive cardId or non-empty keywords sends a request; otherwise the view gets just the
     * extra rows, or an empty list when includeNoPromotion is false.
     */
    public void loadCardRights(long shopId, long cardId, long cardItemId, String keywords, boolean includeNoPromotion) {
        this.includeNoPromotion = includeNoPromotion;
        if (cardId > 0) {
            requestCardRights(shopId, cardId, cardItemId, keywords);
        } else if (!TextUtils.isEmpty(keywords)) {
            requestCardRights(shopId, cardId, cardItemId, keywords);
        } else {
            view.showCardRights(appendDefaultRights(null));
        }
    }

    private void requestCardRights(long shopId, long cardId, long cardItemId, String keywords) {
        subscriptions.add(CardApi.getCardRights(shopId, cardId, cardItemId, keywords)
                .subscribe(new ProgressSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        // The response is cast unchecked to a list of CardRightByGoodsIdEntity.
                        showCardRights((List<CardRightByGoodsIdEntity>) o);
                    }

                    public void showCardRights(List<CardRightByGoodsIdEntity> cardRights) {
                        view.showCardRights(appendDefaultRights(cardRights));
                    }

                    @Override
                    public void onError(NetException e) {
                        // ProgressSubscriber's default handling runs before the view shows its
                        // error state.
                        super.onError(e);
                        view.showError();
                    }
                }));
    }

    private List<CardRightByGoodsIdEntity> appendDefaultRights(List<CardRightByGoodsIdEntity> cardRights) {
        if (cardRights != null) {
            for (CardRightByGoodsIdEntity right : cardRights) {
                // The resolved title replaces cardName before the extra rows are added, so those
                // rows keep their own text.
                right.cardName = OrderItemMapper.INSTANCE.resolveRightTitle(right.rightType, right.sourceType, right.cardName, right.goodsName);
            }
        }
        if (cardRights == null) {
            cardRights = new ArrayList<>();
        }
        if (includeNoPromotion) {
            CardRightByGoodsIdEntity card = new CardRightByGoodsIdEntity();
            card.cardName = view.getContext().getString(R.string.create_order_no_promotion);
            card.goodsName = view.getContext().getString(R.string.create_order_no_promotion);
            // -1 marks the "no promotion" entry
            card.rightType = -1;
            // Index 0 puts this row first; the operation row, when allowed, goes to index 1 right
            // after it.
            cardRights.add(0, card);

            // The operation row is added only when PermissionManager grants "p_Com0".
            if (PermissionManager.INSTANCE.checkPerm("p_Com0", null, null)) {
                CardRightByGoodsIdEntity operateCard = new CardRightByGoodsIdEntity();
                operateCard.cardName = view.getContext().getString(R.string.create_order_rights_operate_name);
                operateCard.goodsName = view.getContext().getString(R.string.create_order_rights_operate_name);
                // -2 marks the rights operation entry
                operateCard.rightType = -2;
                cardRights.add(1, operateCard);
            }
            includeNoPromotion = false;
        }
        return cardRights;
    }

    public void setView(@NonNull CardRightView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        // clear unsubscribes pending requests, and the CompositeSubscription stays usable
        // afterwards.
        subscriptions.clear();
    }

    public interface CardRightView extends IView {
        android.content.Context getContext();

        void setLoading(boolean loading);


        void showError();

        void showCardRights(List<CardRightByGoodsIdEntity> cardRights);
    }
}
