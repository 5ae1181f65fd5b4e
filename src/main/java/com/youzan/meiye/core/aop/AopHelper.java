package com.youzan.meiye.core.aop;

import android.content.Context;

/**
 * The shop-validity guard ({@link ShopValidAspect}'s check, @MeiyeCheckShopValid) for code that
 * runs it directly: the action runs once the shop is found open and valid; otherwise a toast says
 * why and nothing runs.
 */
public final class AopHelper {

    public interface Action {
        void execute();
    }

    private AopHelper() {
    }

    /**
     * The action runs inside the checker's callback, possibly later, and never when the shop is
     * not valid; unlike AopRunner.run, there is no double-tap guard.
     */
    public static void check(Context context, final Action action) {
        ShopValidChecker.checkShopValid(context, new ShopValidChecker.ShopValidCallback() {
            @Override
            public void onShopValid() {
                action.execute();
            }
        });
    }
}
