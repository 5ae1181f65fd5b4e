/*
 * Pairs a membership card number with its balance account number, one per element of the
 * getAccountsByCardNos result.
 */
package com.youzan.meiye.orderapi.rechargeOrder.model;

import android.support.annotation.Keep;

@Keep
public class GetAccountNoResult {
    /**
     * 会员卡号
     */
    public String cardNo;
    /**
     * 会员余额账户
     */
    public String accountNo;
}
