/*
 * Holds the debt, repayment and trade order numbers of one repayment, with no behaviour.
 */
package com.youzan.meiye.orderapi.model.repay;

import android.support.annotation.Keep;

@Keep
public class RepayOrderResultEntity {
    public String debtNo;
    public String repayNo;
    public String tradeOrderNo;
}
