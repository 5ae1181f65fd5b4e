/*
 * Runs the recharge detail page's order calls through OrderApiManager's order service. attach must
 * come first: both requests return at once while no view is attached. Each request joins one
 * CompositeSubscription, which detach clears along with the view. The callbacks still recheck view
 * before touching the page.
 */
package com.youzan.meiye.kaidan.presenter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.orderapi.OrderApiManager;
import com.youzan.meiye.orderapi.model.create.OrderSaveResult;
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * The recharge order of the recharge detail page: saves it (the page then opens the payment) and
 * loads a saved one back into the page.
 */
public class RechargePresenter implements IPresenter {

    public interface View2 extends IView {
        void showLoading(boolean show);

        void onOrderSaved(String orderNo);

        void showOrderDetail(OrderDetailEntity entity);
    }

    private View2 view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        // The view must implement View2, or this cast throws ClassCastException. The requests also
        // cast it to Fragment for a Context, so it has to be a Fragment as well.
        this.view = (View2) view;
    }

    @Override
    public void detach() {
        // clear rather than unsubscribe, so after a later attach the composite still accepts new
        // requests.
        subscriptions.clear();
        view = null;
    }

    public void saveOrder(OrderSaveEntity entity) {
        if (view == null) return;
        view.showLoading(true);
        subscriptions.add(OrderApiManager.getInstance().getOrderService().saveOrder(entity)
                .subscribe(new ProgressSubscriber<OrderSaveResult>(((Fragment) view).getContext()) {
                    @Override
                    public void onNext(OrderSaveResult result) {
                        if (view != null) {
                            view.showLoading(false);
                            // A null result reaches the page as a null order number rather than
                            // being skipped.
                            view.onOrderSaved(result == null ? null : result.orderNo);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // The subscriber's own error handling runs first, then the loading shown
                        // at the start is hidden.
                        super.onError(e);
                        if (view != null) view.showLoading(false);
                    }
                }));
    }

    public void loadOrderDetail(String orderNo) {
        if (view == null) return;
        // There is no loading toggle and no onError override here. A failure gets only
        // ProgressSubscriber's default handling, and showOrderDetail is not called.
        subscriptions.add(OrderApiManager.getInstance().getOrderService().getOrderDetail(orderNo)
                .subscribe(new ProgressSubscriber<OrderDetailEntity>(((Fragment) view).getContext()) {
                    @Override
                    public void onNext(OrderDetailEntity entity) {
                        if (view != null) view.showOrderDetail(entity);
                    }
                }));
    }
}
