package com.youzan.meiye.orderapi.repay;

import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;
import com.youzan.meiye.orderapi.request.RepayService;

import rx.Observable;

/**
 * Starts the repayment of an order just saved on credit: the debt of that order is repaid with
 * the given amount (cents), through {@link RepayService#repayDebt}.
 */
public class RepayOrderHelper {

    /**
     * The order number and amount pass on unchanged, so no check happens here.
     */
    public static Observable<RepayOrderResultEntity> repayOrder(String orderNo, long repayAmount) {
        return RepayService.repayDebt(orderNo, repayAmount);
    }
}
