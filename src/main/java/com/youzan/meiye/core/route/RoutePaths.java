/*
 * Route strings grouped by feature in nested interfaces, as in RoutePaths.Member.Prepaid.RECHARGE.
 * Each is either a MainRoutes path reused or one built from a module and a page with
 * Router.INSTANCE.path(...).build(), and each is fixed when the interface is first loaded.
 */
package com.youzan.meiye.core.route;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.core.router.MainRoutes;

/**
 * Routes of base's path router ("meiye://authority/path") that pages open by name (also imported
 * as core.constants.RoutePaths).
 */
public interface RoutePaths {

    interface Member {
        interface Prepaid {
            /** Recharge of a member's prepaid account: the cashier desk's recharge entry. */
            String RECHARGE = MainRoutes.MainPaths.CashierDeskPaths.rechargePath;
        }
    }

    interface Goods {
        interface SendCard {
            /** Help on sending cards, answered by the send-card page's module. */
            String CARD_HELP = Router.INSTANCE.path("goods_send_card", "card_help").build();
        }
    }
}
