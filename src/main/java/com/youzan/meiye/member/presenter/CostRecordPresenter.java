/*
 * Pages through a member's orders for a view implementing CostRecordView, ten per page. Each
 * response carries the page's orders and the total count, from which the presenter works out
 * whether another page exists. Page 1 is reported as a refresh so the view replaces its list;
 * later pages are added to it. detach clears a pending request.
 */
package com.youzan.meiye.member.presenter;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.orderapi.OrderApiManager;
import com.youzan.meiye.orderapi.model.list.OrderListEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 消费记录: a member's orders, page by page.
 */
public class CostRecordPresenter implements IPresenter {

    private static final int PAGE_SIZE = 10;

    private CostRecordView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        this.view = (CostRecordView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    /** Page 1 refreshes the records, later pages add to them. */
    public void loadCostRecords(long yzUid, final int page) {
        subscriptions.add(OrderApiManager.getInstance().getOrderService().queryOrdersByUid(yzUid, page, PAGE_SIZE)
                .subscribe(new SilentSubscriber<Pair<List<OrderListEntity>, Integer>>() {
                    @Override
                    public void onNext(Pair<List<OrderListEntity>, Integer> result) {
                        int total = result.second == null ? 0 : result.second;
                        // Example: with 25 orders, page 2 ends at 20 so more remain, while page 3
                        // ends at 30 so none do. A missing total counts as 0 and stops paging.
                        boolean hasMore = total > page * PAGE_SIZE;
                        view.onCostRecordListLoaded(result.first, page == 1, hasMore);
                        view.setLoadMoreEnabled(hasMore);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // A failure reports no list and no more pages but leaves load-more as it
                        // was, since setLoadMoreEnabled is called only on success.
                        view.onCostRecordListLoaded(null, page == 1, false);
                    }
                }));
    }

    public interface CostRecordView extends IView {
        void onCostRecordListLoaded(List<OrderListEntity> list, boolean isRefresh, boolean hasMore);

        void setLoadMoreEnabled(boolean enabled);
    }
}
