/*
 * Defines event-name constants, each made by joining a package-style prefix and an event name with
 * a dot, plus an annotation kept only in source.
 */
package com.youzan.meiye.orderapi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OrderConstants {

    /**
     * EVENT 队列打印
     */
    String SUNMI_POS_PRINT_QUERY_EVENT  = String.format("%s.%s", "com.youzan.meiye", "EVENT_SUNMI_POS_PRINT_QUERY");
    /**
     * Formats to "com.youzan.meiye.EVENT_SWIPE_REFUND_SUCCESS".
     */
    String SWIPE_REFUND_SUCCESS_EVENT  = String.format("%s.%s", "com.youzan.meiye", "EVENT_SWIPE_REFUND_SUCCESS");

    /**
     * SOURCE retention means the annotation is discarded at compile time, and it declares no
     * members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CreateOrderType {
    }
}
