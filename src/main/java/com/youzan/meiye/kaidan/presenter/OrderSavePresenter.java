/*
 * Saves an order through the order service and reports the resulting order number to the attached
 * view. saveOrder builds its ProgressSubscriber from the view's context, so attach must run first;
 * detach drops a pending save.
 */
package com.youzan.meiye.kaidan.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.orderapi.OrderApiManager;
import com.youzan.meiye.orderapi.model.create.OrderSaveResult;
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

public class OrderSavePresenter implements IPresenter {
    private OrderSaveView view;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public interface OrderSaveView extends IView {
        android.content.Context getContext();

        void setLoading(boolean loading);


        void onOrderSaved(String orderNo);
    }

    @Override
    public void attach(@NonNull IView view) {
        setView((OrderSaveView) view);
    }

    public void saveOrder(long orderId, long serverId) {
        // The request entity takes serverId first and orderId second. No onError override exists,
        // so failures get ProgressSubscriber's own error handling.
        subscriptions.add(OrderApiManager.getInstance().getOrderService().saveOrder(new OrderSaveEntity(serverId, orderId))
                .subscribe(new ProgressSubscriber(view.getContext(), true) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((OrderSaveResult) o);
                    }

                    public void handleResult(OrderSaveResult orderSaveResult) {
                        // The callback is skipped when no view is set.
                        if (view != null) {
                            view.onOrderSaved(orderSaveResult.orderNo);
                        }
                    }
                }));
    }

    public void setView(@NonNull OrderSaveView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }
}
