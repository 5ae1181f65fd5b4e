/*
 * Pages through withdrawal records for one status filter from WithdrawRepository and feeds them to
 * the view. setFilter cancels pending work and restarts at page 1, and loadNextPage advances the
 * shared page counter; both go through loadWithdraws. Each response decides from its total, page
 * and size whether load-more stays enabled, and it replaces the list on page 1 or appends to it
 * otherwise. On failure the counter is moved back for a retry. buildFilterList supplies the status
 * choices.
 */
package com.youzan.meiye.income.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.WithdrawEntity;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.api.WithdrawRepository;
import com.youzan.meiye.income.presenter.contract.WithdrawContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现 部分
 *
 */
public class WithdrawPresenter implements WithdrawContract.Presenter {
    /*回调*/
    private WithdrawContract.View view;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Unlike the other income presenters, this one fetches from WithdrawRepository rather than
     * IncomeAssetRepository.
     */
    private WithdrawRepository apiService;

    /**
     * One-based page number shared by loadWithdraws, loadNextPage and setFilter; it is raised
     * before each next-page request.
     */
    private int page = 1;

    private IncomeFilter filter;

    public WithdrawPresenter() {
        this.apiService = new WithdrawRepository();
    }

    @Override
    public void attach(@NonNull IView view) {
        // The cast throws if the attached view does not implement WithdrawContract.View.
        setView((WithdrawContract.View) view);
    }

    public void setView(@NonNull WithdrawContract.View view) {
        this.view = view;
    }

    public void loadWithdraws() {
        subscriptions.add(apiService.loadWithdrawPage(page, filter)
                .subscribe(new SilentSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((SimpleListResponse<WithdrawEntity>) t);
                    }

                    public void handleResponse(final SimpleListResponse<WithdrawEntity> d) {
                        // Example: total 25 and size 10 gives 25 > 20 on page 2, so load-more
                        // stays on, and 25 > 30 is false on page 3, so it is turned off.
                        boolean hasMore = d.total > d.page * d.size;
                        view.setLoadMoreEnabled(hasMore);

                        // The list is replaced when the local counter is 1 and appended to
                        // otherwise.
                        view.showWithdraws(d.list, page == 1);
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
        loadWithdraws();
    }

    public void setFilter(IncomeFilter filter) {
        // Cancels any request still running for the old filter, so stale pages cannot be mixed
        // into the new results.
        subscriptions.clear();
        this.page = 1;
        this.filter = filter;
        loadWithdraws();
    }

    /**
     * Four filters in display order: all 0, success 2, failure 3, in progress 1. The list order
     * differs from the numeric order, so a view that picks by position gets these codes.
     */
    public List<IncomeFilter> buildFilterList(Context context) {
        List<IncomeFilter> list = new ArrayList<>();

        IncomeFilter resultAllFilter = new IncomeFilter();
        resultAllFilter.name = context.getString(R.string.income_order_type_all);
        resultAllFilter.status = 0;
        list.add(resultAllFilter);

        IncomeFilter closeFilter = new IncomeFilter();
        closeFilter.name = context.getString(R.string.withdraw_status_type_success);
        closeFilter.status = 2;
        list.add(closeFilter);

        IncomeFilter failFilter = new IncomeFilter();
        failFilter.name = context.getString(R.string.withdraw_status_type_failure);
        failFilter.status = 3;
        list.add(failFilter);

        IncomeFilter resultIngFilter = new IncomeFilter();
        resultIngFilter.name = context.getString(R.string.withdraw_status_type_ing);
        resultIngFilter.status = 1;
        list.add(resultIngFilter);
        return list;
    }
}
