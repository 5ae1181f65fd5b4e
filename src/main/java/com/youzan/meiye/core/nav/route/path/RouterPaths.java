package com.youzan.meiye.core.nav.route.path;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.core.router.MainRoutes;

/**
 * Routes of base's path router that the reservation board opens.
 */
public interface RouterPaths {
    /** An order in service ("order_no"): opened in the cashier desk's order entry. */
    String SERVICE_DETAIL = MainRoutes.MainPaths.CashierDeskPaths.kaidanPath;
    /** A new reservation: the cashier desk's add-reservation entry. */
    String ADD_SUBSCRIBE = Router.INSTANCE.path("main_module_main_cashier_desk", "goto_add_subscribe").build();
}
