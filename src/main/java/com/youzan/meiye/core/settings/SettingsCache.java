/*
 * Process-wide settings store built on the default SharedPreferences through the
 * GsonSharedPreferences base class. Key constants are grouped into arrays so that a whole group
 * can be cleared by writing null under each key. clearAll also clears the account store held by
 * AccountManager. getInstance builds the single shared instance lazily from the application
 * context held by AppHolder.
 */
package com.youzan.meiye.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.GsonSharedPreferences;

public class SettingsCache extends GsonSharedPreferences {

    private static SettingsCache instance;

    private SettingsCache(SharedPreferences delegate) {
        super(delegate);
    }

    /**
     * RegionPresenter reads this key first in loadRegions and writes a RegionEntity here after a
     * successful network fetch.
     */
    public static final String KEY_REGION_DATA = "region_data";

    public static final String SUBSCRIBE_PANEL_MODE = "subscribe_panel_mode";

    public static final String KEY_SHOP_SETTING = "shop_setting";

    /**
     * Its value matches the literal listed in shopSettingKeys, so clearShopSettings also clears
     * this key.
     */
    public static final String KEY_SUBSCRIBE_SETTING = "subscribe_setting";

    public static final String KEY_MSG_SETTING = "MSG_SETTINGS";

    public static final String KEY_SHOP_HEAD_SETTING = "shop_head_setting";

    public static final String KEY_SHOP_REPAY_SETTING = "shop_repay_setting";

    /**
     * 本地存储预约列表面板的查看时间
     */
    public static final String KEY_SUBSCRIBE_PANEL_CHECK_TECH_DATE = "subscribe_panel_check_tech_date";

    /**
     * 门店皮肤仪的绑定信息
     */
    public static final String KEY_SHOP_SKIN_DEVICE_INFO = "shop_skin_device_info";

    public static final String KEY_MEI_VIP_BRAND_INFO = "mei_vip_brand_info";

    /**
     * 顾客门店设置
     */
    public static final String KEY_MEMBER_IN_DEPT_SETTING = "member_setting_show_in_dept";

    /**
     * 顾客皮肤成长设置
     */
    public static final String KEY_MEMBER_GROWTH_SETTING = "member_setting_growth_enable";

    /**
     * 黑名单设置
     */
    public static final String KEY_MEMBER_LIMIT_SETTING = "member_limit_setting";

    public static final String KEY_KAIDAN_SCAN_MODE = "kaidan_scan_mode";


    /**
     * 消息设置
     **/
    private static final String[] msgSettingKeys = new String[]{
            KEY_MSG_SETTING,
    };

    /**
     * Walked by clearMemberSettings. Besides the member keys, it also covers the shop head and
     * shop repay keys.
     */
    private static final String[] memberSettingKeys = new String[]{
            KEY_MEMBER_IN_DEPT_SETTING,
            KEY_MEMBER_GROWTH_SETTING,
            KEY_SHOP_HEAD_SETTING,
            KEY_SHOP_REPAY_SETTING
    };

    /**
     * Walked by clearShopSettings, covering shop, subscribe, panel date, skin device and member
     * limit keys.
     */
    private static final String[] shopSettingKeys = new String[]{
            KEY_SHOP_SETTING,
 // 预约设置
            "subscribe_setting", KEY_SUBSCRIBE_PANEL_CHECK_TECH_DATE, KEY_SHOP_SKIN_DEVICE_INFO,
            KEY_MEMBER_LIMIT_SETTING,
    };

    private static final String[] regionAndPanelKeys = new String[]{
            KEY_REGION_DATA,
            SUBSCRIBE_PANEL_MODE, KEY_KAIDAN_SCAN_MODE, KEY_MEI_VIP_BRAND_INFO
    };

    public static SettingsCache getInstance() {
        // The unlocked test skips locking once the instance exists. The second test inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (SettingsCache.class) {
                if (instance == null) {
                    instance = create(AppHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public static SettingsCache create(Context context) {
        // Each call wraps the default preferences in a new object, and only getInstance keeps one.
        return new SettingsCache(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void clearMsgSettings() {
        for (String key : msgSettingKeys) {
            // Writes null for each key. What that does to the stored entry depends on putAndApply
            // in the base class.
            this.putAndApply(key, null);
        }
    }

    public void clearMemberSettings() {
        for (String key : memberSettingKeys) {
            this.putAndApply(key, null);
        }
    }

    public void clearShopSettings() {
        for (String key : shopSettingKeys) {
            this.putAndApply(key, null);
        }
    }

    public void clearAll() {
        // The account store is cleared first, then the message, member and shop groups in that
        // order.
        AccountManager.getInstance().getStore().clear();
        clearMsgSettings();
        clearMemberSettings();
        clearShopSettings();
    }
}
