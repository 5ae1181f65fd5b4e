/*
 * Backs either a card list or a card detail page, depending on the view that was attached. List
 * calls cast it to CardListView and the detail call casts it to CardDetailView. load, loadMore and
 * resetSearch set pageNo and go through loadCards. loadCards captures the page, turns loading on
 * and asks CardApi. The answer replaces or appends rows, and its hasMore gates later loadMore
 * calls. A failure steps pageNo back and shows an error. showLoading drives both the optional
 * LoadingHandler and the view's own indicator.
 */
package com.youzan.meiye.goods.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.CardApi;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.goodsapi.model.card.MeiyeCardDetail;
import com.youzan.meiye.ui.loading.LoadingHandler;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;

import rx.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * The card picker's presenter: the shop's cards for sale of one kind, a page at a time and by
 * keyword, and one card's detail with its rights. Requests end on detach.
 */
public class CardPresenter implements IPresenter {

    /** The list of cards a page shows. */
    public interface CardListView extends IView {
        /**
         * Used for the error subscriber of every request.
         */
        Context getContext();

        void showError();

        void setCards(List<MeiyeCard> cards);

        void appendCards(List<MeiyeCard> cards);

        void setHasMore(boolean hasMore);

        void setLoading(boolean isLoading);
    }

    /** One card's detail. */
    public interface CardDetailView extends IView {
        Context getContext();

        void showError();

        void showCardDetail(MeiyeCardDetail detail);

        void setLoading(boolean isLoading);
    }

    /**
     * Rows per request; it is also used in the hasMore arithmetic.
     */
    private static final int PAGE_SIZE = 20;
    /** Cards on the shelf, newest first (as the card-sale list asks for them). */
    private static final int STATUS_ON_SHELF = 2;
    private static final int SORT_TYPE = 1;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Held as the base type and cast at each request to the view that request needs.
     */
    private IView view;
    private LoadingHandler loadingHandler;
    /**
     * Never null: setKeyword turns null into "".
     */
    private String keyword = "";
    private int cardType;
    private int pageNo = 1;
    /**
     * False until a page has answered, so loadMore does nothing before the first result.
     */
    private boolean hasMore;

    public void setLoadingHandler(LoadingHandler loadingHandler) {
        this.loadingHandler = loadingHandler;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        // A null keyword is sent as "", which also keeps getKeyword from returning null.
        this.keyword = keyword == null ? "" : keyword;
    }

    /** Drops the keyword and loads the first page again. */
    public void resetSearch() {
        keyword = "";
        load();
    }

    /** The first page; it replaces what the list shows. */
    public void load() {
        pageNo = 1;
        loadCards();
    }

    /** The next page, only after a page said more exist. */
    public void loadMore() {
        if (!hasMore) {
            return;
        }
        // Moved forward before the request; onError moves it back if this page fails.
        pageNo++;
        loadCards();
    }

    private void loadCards() {
        // Throws ClassCastException unless the attached view is a CardListView.
        final CardListView listView = (CardListView) view;
        // Captured so the callbacks judge by the page that was asked for, even if pageNo changes
        // meanwhile.
        final int page = pageNo;
        showLoading(listView, true);
        subscriptions.add(CardApi.listCard(keyword, cardType, page, SORT_TYPE, STATUS_ON_SHELF, PAGE_SIZE)
                .subscribe(new ContextErrorSubscriber<SimpleListResponse<MeiyeCard>>(listView.getContext()) {
                    @Override
                    public void onNext(SimpleListResponse<MeiyeCard> response) {
                        showLoading(listView, false);
                        // For example, a total of 45 at page 2 gives 40 < 45, so more; at page 3
                        // it gives 60 < 45, so none. A null list always means no more.
                        hasMore = response.list != null && page * PAGE_SIZE < response.total;
                        if (page == 1) {
                            listView.setCards(response.list);
                        } else {
                            listView.appendCards(response.list);
                        }
                        listView.setHasMore(hasMore);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // pageNo steps back only if nothing has moved it since. Page 3 failing
                        // sets it to 2, so the next loadMore asks for 3 again; a load() that reset
                        // it to 1 meanwhile is kept.
                        if (page > 1 && pageNo == page) {
                            pageNo = page - 1;
                        }
                        showLoading(listView, false);
                        // The rows already shown stay as they were.
                        listView.showError();
                    }
                }));
    }

    /** The card's detail with its rights, for the given card id. */
    public void loadCardDetail(long cardId) {
        // Throws ClassCastException unless the attached view is a CardDetailView.
        final CardDetailView detailView = (CardDetailView) view;
        showLoading(detailView, true);
        subscriptions.add(CardApi.getCardDetail(cardId)
                .subscribe(new ContextErrorSubscriber<MeiyeCardDetail>(detailView.getContext()) {
                    @Override
                    public void onNext(MeiyeCardDetail detail) {
                        showLoading(detailView, false);
                        detailView.showCardDetail(detail);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        showLoading(detailView, false);
                        detailView.showError();
                    }
                }));
    }

    /**
     * Takes Object so both view kinds share it. A view that implements both interfaces is driven
     * as a CardListView.
     */
    private void showLoading(Object target, boolean loading) {
        if (loadingHandler != null) {
            if (loading) {
                loadingHandler.showLoading();
            } else {
                loadingHandler.dismissLoading();
            }
        }
        if (target instanceof CardListView) {
            ((CardListView) target).setLoading(loading);
        } else if (target instanceof CardDetailView) {
            ((CardDetailView) target).setLoading(loading);
        }
    }

    @Override
    public void attach(@NonNull IView view) {
        // Only stores the view; nothing loads until a load method is called.
        this.view = view;
    }

    @Override
    public void detach() {
        // Cancelled requests never reach onNext or onError, so the handler is dismissed here
        // instead. clear keeps the set usable for a later attach.
        subscriptions.clear();
        if (loadingHandler != null) {
            loadingHandler.dismissLoading();
        }
    }
}
