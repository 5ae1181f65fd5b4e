/*
 * Pages through withdrawal records for the attached view. loadRecords stores a new filter and
 * restarts at page 1, and loadMoreRecords moves to the next page; both go through request, which
 * passes each response or error back to the view. The filter and the page number are shared by
 * every request, so loadMoreRecords keeps using the filter of the last loadRecords call.
 */
package com.youzan.meiye.income.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.WithdrawEntity;
import com.youzan.meiye.income.api.WithdrawRepository;
import com.youzan.meiye.income.presenter.contract.WithdrawRecordContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the withdrawal records page by page (20 a page, {@link WithdrawRepository}).
 */
public class WithdrawRecordPresenter implements WithdrawRecordContract.Presenter {

    private static final int PAGE_SIZE = 20;

    private final WithdrawRepository repository = new WithdrawRepository();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private WithdrawRecordContract.WithdrawRecordView view;
    private IncomeFilter filter;
    /**
     * The page most recently asked for, starting at 1; it drops back by one when a later page
     * fails.
     */
    private int page = 1;

    @Override
    public void attach(@NonNull IView view) {
        this.view = (WithdrawRecordContract.WithdrawRecordView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    /** The first page for the filter (null: every record). */
    public void loadRecords(IncomeFilter filter) {
        this.filter = filter;
        page = 1;
        request();
    }

    public void loadMoreRecords() {
        page++;
        request();
    }

    private void request() {
        // Captured so the callbacks judge the page this request was for, even if page changes
        // before the response arrives.
        final int requested = page;
        subscriptions.add(repository.loadWithdrawPage(requested, filter)
                .subscribe(new SilentSubscriber<SimpleListResponse<WithdrawEntity>>() {
                    @Override
                    public void onNext(SimpleListResponse<WithdrawEntity> response) {
                        view.hideLoading();
                        view.finishRefresh();
                        boolean empty = response == null || response.list == null || response.list.isEmpty();
                        view.showRecords(response == null ? null : response.list, requested == 1);
                        // More pages exist while the total is larger than the records up to this
                        // page: a total of 45 after page 2 gives 45 > 40, so loading more stays
                        // on, and after page 3 it goes off.
                        view.setLoadingMore(!empty && response.total > requested * PAGE_SIZE);
                        if (requested == 1 && empty) {
                            view.onLoadEmpty(false);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // Steps back only when no newer request has moved page, so the next
                        // loadMoreRecords asks for the failed page again.
                        if (requested > 1 && page == requested) {
                            page--;
                        }
                        view.hideLoading();
                        view.reloadData();
                    }
                }));
    }
}
