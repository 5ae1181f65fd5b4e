/*
 * Exposes the order module's page classes through static @Call methods, so other modules can get a
 * fragment class to navigate to without referencing it directly.
 */
package com.youzan.meiye.order;

import com.youzan.meiye.order.ui.OrderDetailFragment;
import com.youzan.meiye.order.ui.OrderFragment;
import com.youzan.meiye.order.ui.OrderFragmentContainer;
import com.youzan.router.annotation.Call;

/**
 * 订单模块对外接口（路由）
 */
public class OrderRouter {

    /**
     * 获取订单主页面，用于跳转页面
     * @return 订单主页面Class
     */
    @Call
    public static Class getOrderFragment() {
        return OrderFragment.class;
    }

    /**
     * 获取订单详情页面，用于跳转页面
     * @return 订单详情页面Class
     */
    @Call
    public static Class getOrderDetailFragment() {
        return OrderDetailFragment.class;
    }

    /**
     * 订单详情页面的container，用于跳转页面
     */
    @Call
    public static Class getOrderDetailContainerFragment() {
        // Returns the container class that OrderDetailActivity also shows, not OrderDetailFragment
        // itself.
        return OrderFragmentContainer.class;
    }

}
