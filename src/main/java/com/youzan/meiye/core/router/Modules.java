package com.youzan.meiye.core.router;

/**
 * The routes of the home screen's modules (also imported as core.constant.Modules and
 * core.module.Modules), opened through base's path router: the same "meiye://authority/path"
 * routes as {@link MainRoutes}, which the home screen's views answer with their @Path methods.
 */
public interface Modules {

    interface Home {
        /** Shows the cashier desk's menu (MainActivity). */
        String SHOW_CASHIER_WORK_MENU_URL = MainRoutes.MainPaths.showCashierWorkMenuPath;
        /** Hides the cashier desk's menu (MainActivity). */
        String DISMISS_CASHIER_WORK_MENU_URL = MainRoutes.MainPaths.dismissCashierWorkMenuPath;

        /** The work desk's entries. */
        interface WORKDESK {
            /**
             * Each URL is another name for a MainRoutes path, so both always hold the same value.
             */
            String MESSAGE_URL = MainRoutes.MainPaths.WorkDeskPaths.messagePath;
            String ORDER_LIST_URL = MainRoutes.MainPaths.WorkDeskPaths.orderListPath;
            String SUBSCRIBE_LIST_URL = MainRoutes.MainPaths.WorkDeskPaths.subscribeListPath;
            String DATA_CENTER_URL = MainRoutes.MainPaths.WorkDeskPaths.dataCenterPath;
            String SETTING_URL = MainRoutes.MainPaths.WorkDeskPaths.settingPath;
        }

        /** The cashier desk's entries. */
        interface CASHIERDESK {
            /**
             * KAIDAN_URL is the same path that RouterPaths.SERVICE_DETAIL opens.
             */
            String KAIDAN_URL = MainRoutes.MainPaths.CashierDeskPaths.kaidanPath;
            String COST_CARD_URL = MainRoutes.MainPaths.CashierDeskPaths.costCardPath;
            String COST_BALANCE_URL = MainRoutes.MainPaths.CashierDeskPaths.costBalancePath;
            String BANKA_URL = MainRoutes.MainPaths.CashierDeskPaths.bankaPath;
            String COMBINATION_CARD_URL = MainRoutes.MainPaths.CashierDeskPaths.combinationCardPath;
            /**
             * RECHARGE_URL is the same path as RoutePaths.Member.Prepaid.RECHARGE.
             */
            String RECHARGE_URL = MainRoutes.MainPaths.CashierDeskPaths.rechargePath;
            String CASHIER_URL = MainRoutes.MainPaths.CashierDeskPaths.cashierPath;
        }
    }
}
