/*
 * Pages the card list by kind, shelf state, keyword and order, and leaves it to the callback to
 * keep hasMore. A filter setter sets the filter and pageNo = 1 but loads nothing, so a load call
 * must follow. nextPage only moves the page on, so paging is nextPage followed by load. load
 * captures the page and reports loading. Its answer goes to onListLoaded or onMoreLoaded. A
 * failure steps pageNo back and ends the loading state.
 */
package com.youzan.meiye.goods.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.CardApi;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;

import rx.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * The older card list's presenter: the shop's cards by kind, shelf state, keyword and order, a
 * page at a time. A changed filter starts again at the first page. Requests end on detach.
 */
public class GoodsCardPresenter implements IPresenter {

    public interface Callback extends IView {
        Context getContext();

        /** The first page, in place of the list. */
        void onListLoaded(List<MeiyeCard> cards);

        /** A further page. */
        void onMoreLoaded(List<MeiyeCard> cards);

        void onHasMoreChanged(boolean hasMore);

        /**
         * Called with true when a request starts, and with false once it answers or fails.
         */
        void onLoadingStateChanged(boolean loading);
    }

    private static final int PAGE_SIZE = 20;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Callback callback;
    private String keyword = "";
    /** 0 all, 1 times, 2 discount, 3 stored value. */
    private int cardType = 0;
    /** -1 all, 1 on sale, 0 off the shelf. */
    private int status = -1;
    /** 1 newest first, 0 oldest first. */
    private int sortType = 1;
    private int pageNo = 1;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        // Back to page 1, so the next load sends the first page under the new filter.
        pageNo = 1;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
        pageNo = 1;
    }

    public void setStatus(int status) {
        this.status = status;
        pageNo = 1;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
        pageNo = 1;
    }

    /** The next page goes out with the next load. */
    public void nextPage() {
        // No bound check here: the callback's hasMore decides whether to call this. If pageNo is
        // 2, this followed by load asks for page 3.
        pageNo++;
    }

    public void refresh() {
        // The same as reload.
        reload();
    }

    /** The first page again. */
    public void reload() {
        pageNo = 1;
        load();
    }

    /** The current page. */
    public void load() {
        // Captured so the callbacks judge by the page that was asked for, even if a setter or
        // nextPage moves pageNo meanwhile.
        final int page = pageNo;
        callback.onLoadingStateChanged(true);
        subscriptions.add(CardApi.listCard(keyword, cardType, page, sortType, status, PAGE_SIZE)
                .subscribe(new ContextErrorSubscriber<SimpleListResponse<MeiyeCard>>(callback.getContext()) {
                    @Override
                    public void onNext(SimpleListResponse<MeiyeCard> response) {
                        if (page == 1) {
                            callback.onListLoaded(response.list);
                        } else {
                            callback.onMoreLoaded(response.list);
                        }
                        // Computed per answer and not stored. A total of 20 at page 1 gives 20 <
                        // 20, which is false, so no more.
                        callback.onHasMoreChanged(response.list != null && page * PAGE_SIZE < response.total);
                        // The loading state ends after the rows and hasMore are delivered.
                        callback.onLoadingStateChanged(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // If page 3 fails, pageNo goes back to 2, so nextPage and load ask for 3
                        // again; a setter or reload that reset it meanwhile is kept.
                        if (page > 1 && pageNo == page) {
                            pageNo = page - 1;
                        }
                        callback.onLoadingStateChanged(false);
                    }
                }));
    }

    @Override
    public void attach(@NonNull IView view) {
        // Throws ClassCastException unless the view implements Callback.
        callback = (Callback) view;
    }

    @Override
    public void detach() {
        // Cancels pending requests, so no callback runs after detach.
        subscriptions.clear();
    }
}
