/*
 * Holds member-related event strings. Each one is computed at initialization as com.youzan.meiye
 * joined by a dot to a suffix.
 */
package com.youzan.meiye.core.constants;

public interface MemberEventNames {
    interface MemberEvents {
        /**
         * Resolves to com.youzan.meiye.EVENT_ADD_MEMBER_SUCCESS. Because it comes from
         * String.format, it is not a compile-time constant, so it cannot serve as a switch case
         * label or annotation value.
         */
        String addMemberSuccess = String.format("%s.%s", "com.youzan.meiye", "EVENT_ADD_MEMBER_SUCCESS");
        /**
         * 添加皮肤记录成功
         */
        String addMemberSkinRecordSuccess = String.format("%s.%s", "com.youzan.meiye", "EVENT_MEMBER_ADD_SKIN_RECORD_SUCCESS");
        //顾客筛选操作
        String memberFilterAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_MEMBER_FILTER_ACTION");
        //顾客筛选成功
        String memberFilterSuccess = String.format("%s.%s", "com.youzan.meiye", "EVENT_MEMBER_FILTER_SUCCESS");
        //潜在顾客筛选操作
        String potentialFilterAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_POTENTIAL_FILTER_ACTION");
        //潜在顾客筛选成功
        String potentialFilterSuccess = String.format("%s.%s", "com.youzan.meiye", "EVENT_POTENTIAL_FILTER_SUCCESS");
        //顾客皮肤设备更新
        String memberSkinDeviceUpdate = String.format("%s.%s", "com.youzan.meiye", "EVENT_MEMBER_SKIN_DEVICE_UPDATE");


    }
}
