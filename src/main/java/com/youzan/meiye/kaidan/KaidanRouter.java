/*
 * Exposes the CashierWorkContainer class to the router library through a static @Call method.
 */
package com.youzan.meiye.kaidan;

import com.youzan.meiye.kaidan.container.CashierWorkContainer;
import com.youzan.router.annotation.Call;

public class KaidanRouter {

    @Call
    public static Class getCashierWorkContainer() {
        return CashierWorkContainer.class;
    }
}
