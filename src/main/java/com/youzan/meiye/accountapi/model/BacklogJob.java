package com.youzan.meiye.accountapi.model;

import android.support.annotation.Keep;

/**
 * 待办事项作业
 */
@Keep
public class BacklogJob {
    /**
     * 待付款
     */
    public int waitPaymentCount;

    /**
     * 待上门
     */
    public int toServiceCount;

    /**
     * 待配送
     */
    public int toShipCount;

}
