/*
 * Pages the send-card picker's cards, following the same steps as the card list. loadData and
 * clearSearch start at page 1, and loadMore moves on only after a page said more exist. load
 * captures the page and shows the dialog for first pages only. The answer replaces or appends rows
 * and reports hasMore. Both outcomes end in done, which hides the dialog and stops the view's
 * refresh. A failure steps pageNo back, and the view gets no error call of its own.
 */
package com.youzan.meiye.goods.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.goodsapi.api.CardApi;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.ui.loading.LoadingDialog;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;

import rx.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * The send-card picker's presenter: the shop's cards on the shelf of one kind, by keyword, a page
 * at a time. Requests end on detach.
 */
public class ChoiceSendCardPresenter implements IPresenter {

    /**
     * Shares its simple name with the base interface, which is why attach spells the base one out
     * in full.
     */
    public interface IView extends com.youzan.meiye.base.presenter.IView {
        Context getContext();

        /** A further page. */
        void showCards(List<MeiyeCard> cards);

        /** A first page, in place of the list. */
        void replaceCards(List<MeiyeCard> cards);

        void setHasMore(boolean hasMore);

        /**
         * The presenter only ever calls this with false, once each request ends.
         */
        void setRefreshing(boolean refresh);
    }

    private static final int PAGE_SIZE = 20;
    private static final int STATUS_ON_SHELF = 2;
    private static final int SORT_TYPE = 1;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private IView view;
    private LoadingDialog loadingDialog;
    private String keyword = "";
    private int cardType;
    private int pageNo = 1;
    /**
     * False until an answer says more exist, so loadMore does nothing before the first page.
     */
    private boolean hasMore;

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    /** Drops the keyword and loads the first page again. */
    public void clearSearch() {
        keyword = "";
        loadData();
    }

    public void loadData() {
        pageNo = 1;
        load();
    }

    public void loadMore() {
        if (!hasMore) {
            return;
        }
        // Moved forward before the request; onError moves it back if this page fails.
        pageNo++;
        load();
    }

    private void load() {
        final int page = pageNo;
        // Later pages load without the dialog.
        if (loadingDialog != null && page == 1) {
            loadingDialog.showLoading();
        }
        subscriptions.add(CardApi.listCard(keyword, cardType, page, SORT_TYPE, STATUS_ON_SHELF, PAGE_SIZE)
                .subscribe(new ContextErrorSubscriber<SimpleListResponse<MeiyeCard>>(view.getContext()) {
                    @Override
                    public void onNext(SimpleListResponse<MeiyeCard> response) {
                        done();
                        // For example, a total of 45 at page 2 gives 40 < 45, so more; at page 3
                        // it gives 60 < 45, so none.
                        hasMore = response.list != null && page * PAGE_SIZE < response.total;
                        if (page == 1) {
                            view.replaceCards(response.list);
                        } else {
                            view.showCards(response.list);
                        }
                        view.setHasMore(hasMore);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // pageNo steps back only if no newer load has moved it, so the next
                        // loadMore retries the failed page.
                        if (page > 1 && pageNo == page) {
                            pageNo = page - 1;
                        }
                        // Runs on failure too, so neither the dialog nor the refresh indicator is
                        // left on.
                        done();
                    }
                }));
    }

    /**
     * Dismissing is harmless for later pages, where the dialog was never shown.
     */
    private void done() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        view.setRefreshing(false);
    }

    @Override
    public void attach(@NonNull com.youzan.meiye.base.presenter.IView view) {
        // Throws ClassCastException unless the view implements this class's IView.
        this.view = (IView) view;
    }

    @Override
    public void detach() {
        // Cancels pending pages and hides a dialog their callbacks would otherwise have closed.
        subscriptions.clear();
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }
}
