/*
 * Reads and writes subscribe settings kept in SettingsCache and derives a duration from them.
 * getSubscribeSetting never returns null, because it falls back to a fresh default entity, and
 * both duration methods rely on that. The panel mode and the date of the last tech check live
 * under their own keys.
 */
package com.youzan.meiye.core.helper;

import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeSettingEntity;
import com.youzan.meiye.orderapi.validation.ReserveItemChecker;

import java.util.List;

public class SubscribeSettingHelper {

    public static SubscribeSettingEntity getSubscribeSetting() {
        return SettingsCache.getInstance().getObject("subscribe_setting", SubscribeSettingEntity.class, new SubscribeSettingEntity());
    }

    public static boolean saveSubscribeSetting(SubscribeSettingEntity entity) {
        return SettingsCache.getInstance().putAndCommit("subscribe_setting", entity);
    }

    /**
     * The check is due when no time was ever recorded (default 0) or when the stored time falls on
     * a different day from now. After recordTechCheck(true), it stays false for the rest of that
     * day.
     */
    public static Boolean isTechCheckDue() {
        final long time = SettingsCache.getInstance().getObject("subscribe_panel_check_tech_date", Long.class, 0L);
        return time <= 0 || !DateUtil.isSameDay(time, System.currentTimeMillis());
    }

    public static void recordTechCheck(boolean record) {
        if (record) {
            SettingsCache.getInstance().putAndApply("subscribe_panel_check_tech_date", System.currentTimeMillis());
        }
    }

    public static boolean isDefaultPanelMode() {
        return SettingsCache.getInstance().getObject("subscribe_panel_mode", Integer.class, 0) == 0;
    }

    public static void setPanelMode(int mode) {
        SettingsCache.getInstance().putAndApply("subscribe_panel_mode", mode);
    }

    /**
     * Returns milliseconds, treating each unit of the fixed duration or the item durations as one
     * interval of 60,000 ms, with 60 intervals (3,600,000 ms) as the default. Example, not in
     * fixed mode and with preparation counted: items of 30+10 and 15+10 give d = 65, so the result
     * is 3,900,000 ms. Incomplete items are skipped. If no item is complete, or the list is null
     * or empty, the default stands.
     */
    public static long calculateDuration(List<ReserveItem> reserveItems) {
        final long interval = 60 * 1000;
        long duration = 60 * interval;
        SubscribeSettingEntity entity = getSubscribeSetting();

        if (entity.isFixedTimeModel()) {
            duration = entity.getFixTimeDuration() * interval;
        } else {
            if (reserveItems != null && !reserveItems.isEmpty()) {
                boolean validFlag = false;
                long d = 0;
                for (ReserveItem reserveItem : reserveItems) {
                    if (!ReserveItemChecker.INSTANCE.isIncomplete(reserveItem)) {
                        long actualTime = reserveItem.serviceDuration + (entity.isPrepareType() ? reserveItem.preparationDuration : 0);
                        d += actualTime;

                        if (!validFlag) {
                            validFlag = true;
                        }
                    }
                }
                if (validFlag) {
                    duration = interval * d;
                }
            }
        }
        return duration;
    }

    /**
     * In fixed mode the fixed duration is returned as stored, without the 60,000 ms scaling that
     * calculateDuration applies.
     */
    public static long resolveDuration(long reserveDuration) {
        SubscribeSettingEntity entity = getSubscribeSetting();
        if (entity.isFixedTimeModel()) {
            return entity.getFixTimeDuration();
        }
        return reserveDuration;
    }
}
