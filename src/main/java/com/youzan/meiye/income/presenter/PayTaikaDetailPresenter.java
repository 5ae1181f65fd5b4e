/*
 * Loads paid records in pages of 20 and pushes them into the nested PayTaikaDetailView. refresh
 * restarts at page 1, and loadNextPage fetches further pages only while the previous response
 * filled a whole page. Both share the page and hasMore fields and end in requestPage. Page 1
 * replaces the view's list and later pages are appended. On error the counter is moved back and
 * the view shows an error.
 */
package com.youzan.meiye.income.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.http.income.IncomeAssetRepository;
import com.youzan.meiye.core.model.pay.PayTaikaDetail;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;

import java.util.List;

public class PayTaikaDetailPresenter implements IPresenter {

    /**
     * Callbacks the view must provide. getContext is needed before each request, and the other
     * methods receive the first page, appended pages, the more-pages flag and failures.
     */
    public interface PayTaikaDetailView extends IView {
        /** The screen's context, for the request's error toasts. */
        android.content.Context getContext();

        void showError();
        void showFirstPage(List<PayTaikaDetail> details);
        void appendDetails(List<PayTaikaDetail> details);
        void setHasMore(boolean hasMore);
    }

    private PayTaikaDetailView view;

    public void setView(@NonNull PayTaikaDetailView view) {
        this.view = view;
    }

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws if the attached view does not implement PayTaikaDetailView.
        setView((PayTaikaDetailView) view);
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    private IncomeAssetRepository apiService;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();


    private int page = 1;
    /**
     * Starts false, so loadNextPage does nothing until a refresh has returned a full page.
     */
    private boolean hasMore = false;

    public PayTaikaDetailPresenter() {
        apiService = new IncomeAssetRepository();
    }

    public void loadNextPage() {
        if (!hasMore) {
            return;
        }
        // The counter is raised before the request; onError lowers it again if the request fails.
        page++;
        requestPage();
    }

    public void refresh() {
        // Resets only the counter; hasMore is recomputed when the response arrives.
        page = 1;
        requestPage();
    }

    private void requestPage() {
        // The page size 20 here must match the 20 used for hasMore below. Otherwise a short last
        // page could be taken for a full one.
        subscriptions.add(apiService.queryPaidRecords(page, 20)
                .subscribe(new ContextErrorSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((List<PayTaikaDetail>) t);
                    }

                    public void handleResponse(List<PayTaikaDetail> list) {
                        // a full page means more pages may follow
                        if (list != null) {
                            // Example: a 20-item page sets hasMore and a 7-item page clears it. A
                            // last page of exactly 20 items leads to one more request that returns
                            // fewer.
                            hasMore = (list.size() >= 20);
                        } else {
                            hasMore = false;
                        }

                        view.setHasMore(hasMore);
                        // Uses the current counter to choose between replacing the list and
                        // appending to it.
                        if (page == 1) {
                            view.showFirstPage(list);
                        } else {
                            view.appendDetails(list);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // Never goes below 1, so a failed refresh retries page 1.
                        if (page > 1) {
                            page--;
                        }
                        view.showError();
                    }
                }));
    }

}
