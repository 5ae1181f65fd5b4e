/*
 * Pages through purchase orders for one status filter and feeds them to the view. setFilter
 * cancels pending work and restarts at page 1, and loadNextPage increments the shared page
 * counter; both go through loadPurchases. Each response decides from its total, number and size
 * whether load-more stays enabled, and it replaces the list on page 1 or appends to it otherwise.
 * On failure the counter is moved back so the page can be requested again. buildFilterList
 * provides the status choices.
 */
package com.youzan.meiye.income.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.http.income.IncomeAssetRepository;
import com.youzan.meiye.core.http.response.PurchaseListResponse;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.PurchaseEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.contract.PurchaseContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买 部分
 *
 */
public class PurchasePresenter implements PurchaseContract.Presenter {
    /*回调*/
    private PurchaseContract.View view;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private IncomeAssetRepository apiService;

    /**
     * One-based page number, shared by loadPurchases, loadNextPage and setFilter.
     */
    private int page = 1;

    /**
     * Null until setFilter is called; it is passed to the repository as it is.
     */
    private IncomeFilter filter;

    public PurchasePresenter() {
        this.apiService = new IncomeAssetRepository();
    }

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws if the attached view does not implement PurchaseContract.View.
        setView((PurchaseContract.View) view);
    }

    public void setView(@NonNull PurchaseContract.View view) {
        this.view = view;
    }

    public void loadPurchases() {
        subscriptions.add(apiService.queryPurchaseOrders(page, filter)
                .subscribe(new SilentSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((PurchaseListResponse<PurchaseEntity>) t);
                    }

                    public void handleResponse(final PurchaseListResponse<PurchaseEntity> d) {
                        // Uses the response's own number field as the page index. For example,
                        // total 30, number 1 and size 20 gives 30 > 20, so load-more is on; number
                        // 2 gives 30 > 40, false, so it is off.
                        boolean hasMore = d.total > d.number * d.size;
                        view.setLoadMoreEnabled(hasMore);

                        // The list is replaced when the local counter is 1 and appended to
                        // otherwise.
                        view.showPurchases(d.content, page == 1);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // The page counter is rolled back on error so the same page is retried.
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
        loadPurchases();
    }

    public void setFilter(IncomeFilter filter) {
        // Cancels any request still running for the old filter before resetting the counter, so
        // stale results cannot be shown under the new filter.
        subscriptions.clear();
        this.page = 1;
        this.filter = filter;
        loadPurchases();
    }

    /**
     * Four filters in display order. The "all" entry uses status -1 here, while the order and
     * withdraw filter lists use 0 for "all". The other entries are wait-pay 0, valid 1 and closed
     * 4.
     */
    public List<IncomeFilter> buildFilterList(Context context) {
        List<IncomeFilter> list = new ArrayList<>();

        IncomeFilter allFilter = new IncomeFilter();
        allFilter.name = context.getString(R.string.income_order_type_all);
        allFilter.status = -1;
        list.add(allFilter);

        IncomeFilter noPayFilter = new IncomeFilter();
        noPayFilter.name = context.getString(R.string.income_purchase_status_wait_pay);
        noPayFilter.status = 0;
        list.add(noPayFilter);

        IncomeFilter payFilter = new IncomeFilter();
        payFilter.name = context.getString(R.string.income_purchase_status_valid);
        payFilter.status = 1;
        list.add(payFilter);

        IncomeFilter invalidFilter = new IncomeFilter();
        invalidFilter.name = context.getString(R.string.income_purchase_status_close);
        invalidFilter.status = 4;
        list.add(invalidFilter);

        return list;
    }
}
