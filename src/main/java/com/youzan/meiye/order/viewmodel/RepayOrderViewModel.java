/*
 * Loads a debt order and submits a repayment for it, publishing each server result to the UI
 * through LiveData. Both methods subscribe with an activity-bound ProgressSubscriber and register
 * that subscription in the inherited subscriptions collection. Errors are passed only to the base
 * handler and leave the LiveData untouched. Observers therefore receive nothing when a request
 * fails, and they keep any earlier value.
 */
package com.youzan.meiye.order.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;
import com.youzan.meiye.orderapi.request.RepayService;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

public class RepayOrderViewModel extends BaseViewModel {

    private MutableLiveData<DebtOrderEntity> debtOrderLiveData = new MutableLiveData<>();

    /**
     * Returns the mutable instance itself, so callers can also write to it.
     */
    public MutableLiveData<DebtOrderEntity> getDebtOrderLiveData() {
        return debtOrderLiveData;
    }

    public MutableLiveData<RepayOrderResultEntity> getRepayResultLiveData() {
        return repayResultLiveData;
    }

    private MutableLiveData<RepayOrderResultEntity> repayResultLiveData = new MutableLiveData<>();

    public RepayOrderViewModel(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * The order number goes to RepayService.getDebtOrderDetail, which sends it under the key
     * orderNo.
     */
    public void loadDebtOrder(String orderNo) {
        subscriptions.add(RepayService.getDebtOrderDetail(orderNo).subscribe(new ProgressSubscriber<DebtOrderEntity>(activity) {
            @Override
            public void onNext(DebtOrderEntity debtOrderEntity) {
                postDebtOrder(debtOrderEntity);
            }

            public void postDebtOrder(@Nullable DebtOrderEntity result) {
                debtOrderLiveData.setValue(result);
            }

            @Override
            public void onError(NetException ex) {
                super.onError(ex);
            }
        }));

    }

    /**
     * Uses repayByDebtNo, which posts debtNo and the amount to the settleRepayment endpoint rather
     * than initializeRepayment.
     */
    public void repayOrder(String debtNo, long repayAmount) {
        subscriptions.add(RepayService.repayByDebtNo(debtNo, repayAmount).subscribe(new ProgressSubscriber<RepayOrderResultEntity>(activity) {
            @Override
            public void onNext(RepayOrderResultEntity repayOrderResultEntity) {
                postRepayResult(repayOrderResultEntity);
            }

            public void postRepayResult(@Nullable RepayOrderResultEntity result) {
                repayResultLiveData.setValue(result);
            }

            @Override
            public void onError(NetException ex) {
                // The LiveData is not set here, so a failed repayment produces no new value for
                // observers.
                super.onError(ex);
            }
        }));
    }
}
