package com.youzan.meiye.pay;

import com.youzan.meiye.pay.ui.AchievementFragment;
import com.youzan.router.annotation.Call;

/**
 * The pay module's pages that other modules reach by name (FragmentClassProvider).
 */
public class PayRouter {

    /**
     * The staff performance page of an order (read by FragmentClassProvider.getAchievementFragment).
     */
    @Call
    public static Class getAchievementFragment() {
        // The class is returned, not an instance, so the caller creates the fragment.
        return AchievementFragment.class;
    }
}
