/*
 * Flattens grouped achievement items into one entry per order item for saving, each entry carrying
 * its order item and the performance info of the group it came from.
 */
package com.youzan.meiye.orderapi.model.achievement;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩保存的时候逐个保存，组装
 */
@Keep
public class AchievementSaveItemEntity {

    public AchievementOrderEntity orderItem;
    public AchievementInfoEntity performanceInfo;

    public AchievementSaveItemEntity() {

    }

    /**
     * Walks each group and each of its items in order. A null or empty input gives an empty list,
     * and a group with a null orderItemList adds nothing. Example: groups with 2 and 3 items give
     * 5 entries.
     */
    public static List<AchievementSaveItemEntity> getAchievementSaveItemList(List<AchievementItemEntity> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<AchievementSaveItemEntity> achievementSaveItemList = new ArrayList<>();
        for (AchievementItemEntity achievementItem : list) {
            if (achievementItem.orderItemList != null) {
                for (AchievementOrderEntity orderItem : achievementItem.orderItemList) {
                    AchievementSaveItemEntity achievementSaveItem = new AchievementSaveItemEntity();
                    achievementSaveItem.orderItem = orderItem;
                    // Entries from one group hold the same performanceInfo reference, so a change
                    // made through one entry shows in its siblings.
                    achievementSaveItem.performanceInfo = achievementItem.performanceInfo;
                    achievementSaveItemList.add(achievementSaveItem);
                }
            }
        }
        return achievementSaveItemList;
    }

}
