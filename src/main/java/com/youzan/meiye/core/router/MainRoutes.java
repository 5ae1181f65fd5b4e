/*
 * Defines router path strings for the main module. Each path is built once, when its interface
 * first initializes, by Router.INSTANCE.path(group, name).build(). MainPaths holds the main
 * activity path, the store-info refresh path and the paths that show or hide the cashier work
 * menu. Two nested interfaces hold the work desk and cashier desk entries, each under its own
 * group name.
 */
package com.youzan.meiye.core.router;

import com.youzan.meiye.base.router.Router;

public interface MainRoutes {


    interface MainPaths {
        /**
         * Every MainPaths entry uses the group main_module, and only the name differs.
         */
        String mainActivityPath = Router.INSTANCE.path("main_module", "main_activity_path").build();

        // 门店信息更新的path,如：门店变更
        String refreshDeptInfoPath = Router.INSTANCE.path("main_module", "main_refresh_dept_info_path").build();

        // 显示收银工作台menu
        String showCashierWorkMenuPath = Router.INSTANCE.path("main_module", "show_cashier_work_menu_path").build();

        // 隐藏收银工作台menu
        String dismissCashierWorkMenuPath = Router.INSTANCE.path("main_module", "dismiss_cashier_work_menu_path").build();

        /**
         * Work desk entries share the group main_module_work_desk and cover messages, orders,
         * subscriptions, the data center and settings.
         */
        interface WorkDeskPaths {
            // 消息中心
            String messagePath = Router.INSTANCE.path("main_module_work_desk", "goto_message").build();

            // 订单列表
            String orderListPath = Router.INSTANCE.path("main_module_work_desk", "goto_order_list").build();

            // 预约列表
            String subscribeListPath = Router.INSTANCE.path("main_module_work_desk", "goto_subscribe_list").build();

            // 数据中心
            String dataCenterPath = Router.INSTANCE.path("main_module_work_desk", "goto_data_center").build();

            // 设置
            String settingPath = Router.INSTANCE.path("main_module_work_desk", "goto_setting").build();

        }

        /**
         * Cashier desk entries share the group main_module_main_cashier_desk. Each one pairs with
         * a goto_ name such as goto_kaidan or goto_recharge.
         */
        interface CashierDeskPaths {
            // 开单
            String kaidanPath = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_kaidan").build();

            // 费用卡
            String costCardPath = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_cost_card").build();

            // 费用余额
            String costBalancePath = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_cost_balance").build();

            // 办卡
            String bankaPath = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_banka").build();

            // 组合卡
            String combinationCardPath = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_combination_card").build();

            // 充值
            String rechargePath = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_recharge").build();

            // 收银
            String cashierPath = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_cashier").build();


        }
    }
}
