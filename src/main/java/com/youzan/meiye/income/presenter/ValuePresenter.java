/*
 * Pages through prepaid value records for one status and reports each page to the view. setStatus,
 * also reached through loadValues, restarts at page 1. loadNextPage, also reached through
 * loadMoreValues, increments the shared page counter; all paths end in loadPage. Each response
 * carries the items and the total count, which decide load-more, whether page 1 had any data, and
 * a final completion callback. On failure the counter is moved back and the view is told.
 */
package com.youzan.meiye.income.presenter;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.http.income.IncomeAssetRepository;
import com.youzan.meiye.core.model.income.ValueEntity;
import com.youzan.meiye.income.presenter.contract.ValueContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

/**
 * Value 部分
 *
 */
public class ValuePresenter implements ValueContract.Presenter {
    /*回调*/
    private ValueContract.View view;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private IncomeAssetRepository apiService;

    private int page = 1;
    /**
     * Status sent with every request; 0 until setStatus is called.
     */
    private int status = 0;
    /**
     * Used both as the request's page size and in the more-pages test, so the two always agree.
     */
    private int pageSize = 20;

    public ValuePresenter() {
        this.apiService = new IncomeAssetRepository();
    }

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws if the attached view does not implement ValueContract.View.
        setView((ValueContract.View) view);
    }

    public void setView(@NonNull ValueContract.View view) {
        this.view = view;
    }

    public void loadPage() {
        subscriptions.add(apiService.queryPrepaidInfo(page, pageSize, status)
                .subscribe(new SilentSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((Pair<List<ValueEntity>, Integer>) t);
                    }

                    public void handleResponse(final Pair<List<ValueEntity>, Integer> d) {
                        // d.first holds the page items, d.second the total count
                        boolean hasMore = d.second > pageSize * page;
                        // Example: total 45 with pageSize 20 gives 45 > 40 on page 2, so more
                        // pages remain, and 45 > 60 is false on page 3. The same flag goes to both
                        // setLoadMoreEnabled and onHasMore.
                        view.setLoadMoreEnabled(hasMore);

                        view.showValues(d.first, page == 1);
                        view.setLoading(false);
                        view.onHasMore(hasMore);
                        // Only the first page reports whether any data exists: a null or empty
                        // list there means the status has no records.
                        if (page == 1) {
                            view.onDataResult(d.first != null && !d.first.isEmpty());
                        }
                        // Called last, after the list and flags are updated, and only on success.
                        view.onLoadComplete();
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // Never goes below 1, so a failed first load retries page 1.
                        if (page > 1) {
                            page--;
                        }
                        view.setLoading(false);
                        view.onLoadError();
                    }
                }));

    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void loadNextPage() {
        page++;
        loadPage();
    }

    /** The records of the status from their first page (the all-records list's first load and refresh). */
    public void loadValues(int status) {
        setStatus(status);
    }

    /** The next page (the all-records list's load more). */
    public void loadMoreValues() {
        loadNextPage();
    }

    public void setStatus(int status) {
        // Resets the counter to page 1 and loads straight away, so the view gets a fresh first
        // page for the new status.
        this.status = status;
        page = 1;
        loadPage();
    }
}
