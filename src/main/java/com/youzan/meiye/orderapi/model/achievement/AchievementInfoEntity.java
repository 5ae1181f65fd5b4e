/*
 * Holds the salesman and technician staff lists attached to an achievement record's performance
 * info.
 */
package com.youzan.meiye.orderapi.model.achievement;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * 业绩Info
 */
@Keep
public class AchievementInfoEntity {

    public ArrayList<AchievementStaffEntity> salesmen;       //销售员列表
    public ArrayList<AchievementStaffEntity> technicians;    //美容师列表

}
