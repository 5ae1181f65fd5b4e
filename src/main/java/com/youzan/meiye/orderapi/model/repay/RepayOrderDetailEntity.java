/*
 * Groups repayment data with its debt and order details. getRepayOrder turns the repayment part
 * into a RepayOrderEntity.
 */
package com.youzan.meiye.orderapi.model.repay;

import android.support.annotation.Keep;

import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.detail.PaymentEntity;

@Keep
public class RepayOrderDetailEntity {
    public String tradeOrderNo;
    public DebtOrderEntity debt;
    public OrderDetailEntity order;
    public String debtNo;
    public String orderNo;

    public String repayNo;
    public int repayState;
    public PaymentEntity repayment;
    public long repayAmount;

    /**
     * Copies six fields and leaves out orderNo, debt and order. The new object's orderNo, ids,
     * operator and times therefore stay at their defaults. repayment is the same object, not a
     * copy.
     */
    public RepayOrderEntity getRepayOrder() {
        RepayOrderEntity repayOrder = new RepayOrderEntity();
        repayOrder.debtNo = debtNo;
        repayOrder.repayNo = repayNo;
        repayOrder.tradeOrderNo = tradeOrderNo;
        repayOrder.repayState = repayState;
        repayOrder.repayAmount = repayAmount;
        repayOrder.repayment = repayment;
        return repayOrder;
    }
}
