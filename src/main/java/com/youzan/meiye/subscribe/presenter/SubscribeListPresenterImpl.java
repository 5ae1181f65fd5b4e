/*
 * Loads one paged list of subscriptions for the current store's department, 20 rows a page,
 * filtered by a status fixed per instance and an optional SubscribeFilter. load asks for page
 * pageNo, and the callback reports whether more rows may follow, the rows with a refresh flag, and
 * the end of loading. loadNextPage moves pageNo forward before loading, and applyFilter cancels
 * pending requests and restarts at page 1. pageNo is shared between these calls and the callbacks,
 * which read it when the response arrives, not when the request was sent.
 */
package com.youzan.meiye.subscribe.presenter;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.orderapi.OrderApiManager;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeFilter;
import com.youzan.meiye.subscribe.presenter.contract.SubscribeListContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class SubscribeListPresenterImpl implements SubscribeListContract.SubscribeListPresenter {


    private SubscribeListContract.SubscribeListView view;

    private int pageNo = 1;

    /**
     * Null until applyFilter is first called; it is passed to listSubscribes as it is.
     */
    private SubscribeFilter filter;

    /**
     * Set once by the constructor and sent unchanged with every page request, so each list tab
     * needs its own presenter instance.
     */
    private int status = 0;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        setView((SubscribeListContract.SubscribeListView) view);
    }

    /**
     * 构造列表状态，同一列表公用Presenter 只是状态不同
     */
    public SubscribeListPresenterImpl(int status) {
        this.status = status;
    }

    public void setView(@NonNull SubscribeListContract.SubscribeListView view) {
        this.view = view;
    }

    public void load() {
        subscriptions.add(
                OrderApiManager.getInstance().getSubscribeService()
                        .listSubscribes(pageNo, 20, status,
                                filter, AccountManager.getInstance().getStore().getDeptId())
                        .subscribe(new SilentSubscriber<Pair<List<SubscribeEntity>, Integer>>() {
                            @Override
                            public void onNext(Pair<List<SubscribeEntity>, Integer> result) {
                                handleResult(result);
                            }

                            public void handleResult(Pair<List<SubscribeEntity>, Integer> result) {
                                // More rows are assumed only when a full page came back: 20 rows
                                // gives true, 19 gives false. A last page of exactly 20 rows
                                // therefore leads to one more request, which returns fewer rows.
                                boolean hasMore = result.first != null && result.first.size() >= 20;
                                view.setHasMore(hasMore);
                                // The refresh flag is true only for page 1, so the view replaces
                                // its rows on the first page and appends them on later pages.
                                view.showList(result.first,
                                        pageNo == 1);
                                view.setLoading(false);
                            }

                            @Override
                            public void onError(NetException e) {
                                super.onError(e);
                                // Undoes the increment from loadNextPage so the failed page is
                                // requested again next time: page 3 fails, pageNo drops to 2, and
                                // the next loadNextPage asks for 3 again. Page 1 never drops below
                                // 1.
                                if (pageNo > 1) {
                                    pageNo = pageNo - 1;
                                }
                                view.setLoading(false);
                                view.showError();
                            }
                        }));
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    /**
     * The page already shown (rows a list was handed); the next page loaded is the one after it.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void loadNextPage() {
        // The page number moves forward before the request and steps back when the request
        // fails.
        pageNo = pageNo + 1;
        load();
    }

    public void applyFilter(SubscribeFilter filter) {
        // Pending requests are cancelled before the filter and page are reset, so a late response
        // for an older filter or page cannot reach the view after the reset.
        subscriptions.clear();
        this.filter = filter;
        pageNo = 1;
        load();
    }
}
