/*
 * Pages through income orders for one filter and feeds each page to the view. setFilter restarts
 * at page 1, loadNextPage advances the shared page counter, and both go through loadOrders. Each
 * response decides from its total, page and size whether load-more stays enabled, and it replaces
 * the list on page 1 or appends to it otherwise. A failed request moves the counter back so the
 * same page can be fetched again. buildFilterList gives the view the status filters to choose
 * from.
 */
package com.youzan.meiye.income.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.http.income.IncomeAssetRepository;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.IncomeOrderEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.contract.OrderContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Order 部分
 *
 */
public class IncomeOrderPresenter implements OrderContract.Presenter {
    /*回调*/
    private OrderContract.View view;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private IncomeAssetRepository apiService;

    /**
     * One-based page number shared by loadOrders, loadNextPage and setFilter; it is changed before
     * a request is sent, not after the request succeeds.
     */
    private int page = 1;

    /**
     * Null until setFilter is called; loadOrders passes it to the repository as it is.
     */
    private IncomeFilter filter;

    public IncomeOrderPresenter() {
        this.apiService = new IncomeAssetRepository();
    }

    @Override
    public void attach(@NonNull IView view) {
        setView((OrderContract.View) view);
    }

    public void setView(@NonNull OrderContract.View view) {
        this.view = view;
    }

    public void loadOrders() {
        // Captures the page this request was sent for, so onError can tell whether the counter has
        // moved on since.
        final int requestPage = page;
        subscriptions.add(apiService.queryIncomeOrders(page, filter)
                .subscribe(new SilentSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((SimpleListResponse<IncomeOrderEntity>) t);
                    }

                    public void handleResponse(final SimpleListResponse<IncomeOrderEntity> d) {
                        // More pages exist while the server total exceeds the items covered so
                        // far. For example, total 45 and size 20 gives 45 > 40 on page 2, so
                        // load-more stays on, and 45 > 60 is false on page 3, so it is turned off.
                        boolean hasMore = d.total > d.page * d.size;
                        view.setLoadMoreEnabled(hasMore);

                        // The second argument is true only when the page counter is 1, which tells
                        // the view to replace its list rather than append to it.
                        view.showOrders(d.list, page == 1);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // The page counter is rolled back on error, so the next loadNextPage
                        // retries the failed page.
                        if (page == requestPage && page > 1) {
                            // The guard requires the counter to still equal the failed request's
                            // page. If another request has already changed it, it is left alone,
                            // and page 1 is never lowered to 0.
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
        loadOrders();
    }

    public void setFilter(IncomeFilter filter) {
        // Cancels any request still running for the old filter, so its page cannot arrive after
        // the first page of the new filter.
        subscriptions.clear();
        this.page = 1;
        this.filter = filter;
        loadOrders();
    }

    /**
     * Builds five filters in a fixed display order, pairing each label with the status code sent
     * to the server: all 0, finished 2, in progress 1, returning 4, returned 5. A new Context
     * lookup is done for each label, so the names follow the current locale.
     */
    public List<IncomeFilter> buildFilterList(Context context) {
        List<IncomeFilter> list = new ArrayList<>();

        IncomeFilter allFilter = new IncomeFilter();
        allFilter.name = context.getString(R.string.income_order_type_all);
        allFilter.status = 0;
        list.add(allFilter);

        IncomeFilter closeFilter = new IncomeFilter();
        closeFilter.name = context.getString(R.string.income_order_type_finish);
        closeFilter.status = 2;
        list.add(closeFilter);

        IncomeFilter payFilter = new IncomeFilter();
        payFilter.name = context.getString(R.string.income_order_type_ing);
        payFilter.status = 1;
        list.add(payFilter);

        IncomeFilter returningFilter = new IncomeFilter();
        returningFilter.name = context.getString(R.string.income_order_type_return_ing);
        returningFilter.status = 4;
        list.add(returningFilter);

        IncomeFilter returnFilter = new IncomeFilter();
        returnFilter.name = context.getString(R.string.income_order_type_return_finish);
        returnFilter.status = 5;
        list.add(returnFilter);
        return list;
    }
}
