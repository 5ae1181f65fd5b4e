/*
 * Collects string keys shared across the pay module. Each is built once, when the interface loads,
 * by joining a common package prefix and the constant's own name with a dot, so PAY_SUCCESS ends
 * in ".PAY_SUCCESS".
 */
package com.youzan.meiye.payapi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PayConstants {

    /**
     * 刷卡支付成功action
     */
    String SWIPE_PAY_RESULT_SUCCESS = String.format("%s.%s", "com.youzan.meiye", "SWIPE_PAY_RESULT_SUCCESS");

    /**
     * 支付成功
     */
    String PAY_SUCCESS = String.format("%s.%s", "com.youzan.meiye", "PAY_SUCCESS");

    /**
     * 绑定桌卡支付单成功
     */
    String TABLECARD_PAY_BIND_SUCCESS = String.format("%s.%s", "com.youzan.meiye", "TABLECARD_PAY_BIND_SUCCESS");

    /**
     * 储值充值渠道选择
     */
    String EVENT_RECHARGE_ITEM_CLICKED = String.format("%s.%s", "com.youzan.meiye", "EVENT_RECHARGE_ITEM_CLICKED");


    /**
     * 套餐储值成功
     */
    String PREPAY_COMBINATION_SUCCESS = String.format("%s.%s", "com.youzan.meiye", "PREPAY_COMBINATION_SUCCESS");

    /**
     * 储值签名成功
     */
    String PREPAY_SIGNATURE_SUCCESS = String.format("%s.%s", "com.youzan.meiye", "PREPAY_SIGNATURE_SUCCESS");

    /**
     * Source retention only: the marker is dropped at compile time and cannot be read through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PaymentButtonType {
    }

    /**
     * Like PaymentButtonType, it is kept only in source and is gone from the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FromType {
    }
}
