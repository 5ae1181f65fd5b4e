/*
 * Shows a paged list of in-progress service orders. Each page comes from ServiceOrderListRequest,
 * and the response total is kept in the shared `total` field for subclasses to read. After each
 * update, the adapter that a subclass puts in `adapter` switches between its empty and default
 * views. While the view exists, the fragment listens on the RxBus intent stream and reloads when
 * it sees the ongoing-list refresh action. That subscription is cleared when the view is
 * destroyed.
 */
package com.youzan.meiye.kaidan.ui.serving;

import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.constants.CommonActions;
import com.youzan.meiye.core.fragment.AbsListBaseFragment;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.core.model.serviceOrder.ServiceOrderListEntity;
import com.youzan.meiye.kaidan.request.ServiceOrderListRequest;
import com.youzan.titan.QuickAdapter;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

/**
 * <p>
 * 施工中
 */

public abstract class AbsOngoingListFragment extends AbsListBaseFragment<ServiceOrderListEntity> {
    /**
     * Server-side total from the most recent page response; it stays 0 until a first page has been
     * mapped.
     */
    protected int total;
    /**
     * Holds the RxBus subscription added in initViews; clear() in onDestroyView unsubscribes it
     * but leaves the composite reusable if the view is built again.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Must be assigned by the subclass's createAdapter before updateEmptyState runs, since that
     * method uses it without a null check.
     */
    protected QuickAdapter<ServiceOrderListEntity> adapter;

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @NonNull
    @Override
    protected Observable<List<ServiceOrderListEntity>> createRequest(int startNum) {
        // The page count comes from pageSize(); the map step stores the server total as a side
        // effect, so total changes only when a page arrives.
        return new ServiceOrderListRequest().getOngoingList(startNum, pageSize())
                                            .map(new Func1<SimpleListResponse<ServiceOrderListEntity>, List<ServiceOrderListEntity>>() {
                                                @Override
                                                public List<ServiceOrderListEntity> call(SimpleListResponse<ServiceOrderListEntity> serviceOrderListEntitySimpleListResponse) {
                                                    total = serviceOrderListEntitySimpleListResponse.total;
                                                    return serviceOrderListEntitySimpleListResponse.list;
                                                }
                                            });
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    @CallSuper
    protected void initViews() {
        // Overrides must call this (@CallSuper), otherwise the refresh subscription below is never
        // registered.
        super.initViews();
        // 收到对应的通知时刷新列表
        subscriptions.add(RxBus.getInstance().observeIntents().subscribe(new rx.functions.Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                // The null checks come before equals; any other action, or a missing one, is
                // ignored.
                if (intent != null && intent.getAction() != null && intent.getAction().equals(CommonActions.ACTION_REFRESH_ONGOING_LIST)) {
                    onRefresh();
                }
            }
        }));
    }

    public void setRefreshing(boolean isRefreshing) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the bus subscription here stops refresh intents from reaching a fragment whose
        // views are gone.
        subscriptions.clear();
    }

    @Override
    protected void updateEmptyState() {
        super.updateEmptyState();
        // A response with zero orders leaves items empty and shows the adapter's empty view; one
        // or more shows the default view.
        boolean isEmpty = items.isEmpty();
        if (isEmpty) adapter.showEmptyView(); else adapter.showDefaultView();
    }
}
