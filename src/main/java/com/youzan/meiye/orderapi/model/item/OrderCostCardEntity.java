/*
 * Plain field holder with no methods or parceling: an account number, three long amounts and an
 * int type.
 */
package com.youzan.meiye.orderapi.model.item;

import android.support.annotation.Keep;

@Keep
public class OrderCostCardEntity {
    public String consumeAccountNo;
    public long consumePaidPrice;
    public long paidInAmount;
    public long consumeAccountPrice;
    public int consumeAccountType;
}
