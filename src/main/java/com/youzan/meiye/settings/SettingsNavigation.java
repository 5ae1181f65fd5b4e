/*
 * Returns the settings container fragment class, exposed to the router through @Call.
 */
package com.youzan.meiye.settings;

import com.youzan.meiye.settings.ui.SettingsFragmentContainer;
import com.youzan.router.annotation.Call;

/**
 * @description: 设置入口
 */

public class SettingsNavigation {
    @Call
    public static Class getSettingsFragment() {
        return SettingsFragmentContainer.class;
    }
}
