/*
 * Groups constants for the subscribe module: a source-retained PanelMode annotation type, and
 * SubscribeEvents strings. Each string is built as com.youzan.meiye plus a dot and an uppercase
 * suffix.
 */
package com.youzan.meiye.core.constants.subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 预约模块使用到的常量
 */
public interface SubscribeConstants {

    /**
     * 预约面板模式
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PanelMode {
    }

    /**
     * Each value is computed once when the interface initializes, e.g. cancelAction becomes
     * com.youzan.meiye.SUBSCRIBE_CANCEL_ACTION. Because they are not compile-time constants, they
     * cannot be switch case labels.
     */
    interface SubscribeEvents {

        /**
         * 预约列表顶部筛选条件
         */
        String filterAction = String.format("%s.%s", "com.youzan.meiye", "SUBSCRIBE_FILTER_ACTION");

        /**
         * 预约面板 日期修改
         */
        String panelTimeAction = String.format("%s.%s", "com.youzan.meiye", "SUBSCRIBE_PANEL_TIME_ACTION");

        /**
         * 取消预约
         */
        String cancelAction = String.format("%s.%s", "com.youzan.meiye", "SUBSCRIBE_CANCEL_ACTION");

        /**
         * Resolves to com.youzan.meiye.SUBSCRIBE_CREATE_ACTION. updateAction below follows the
         * same pattern with SUBSCRIBE_UPDATE_ACTION.
         */
        String createAction = String.format("%s.%s", "com.youzan.meiye", "SUBSCRIBE_CREATE_ACTION");

        String updateAction = String.format("%s.%s", "com.youzan.meiye", "SUBSCRIBE_UPDATE_ACTION");

        /**
         * 预约订单详情
         */
        String orderDetailAction = String.format("%s.%s", "com.youzan.meiye", "SUBSCRIBE_ORDER_DETAIL_ACTION");

    }


}
