/*
 * Defines the module's event names, each prefixed with the app's package name, plus three marker
 * annotation types kept only in source.
 */
package com.youzan.meiye.memberapi;

import com.youzan.meiye.base.AppHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MemberConstants {


  /**
   * Read from AppHolder once, when the interface is first initialized, and fixed from then on; for
   * a package name "com.shop", MEMBER_LIST_UPDATE_EVENT becomes "com.shop.MEMBER_LIST_UPDATE".
   */
  String MODULE_NAME = AppHolder.getInstance().getPackageName();

  @Retention(RetentionPolicy.SOURCE)
  @interface RightsType {
  }

  /**
   * 客户权益操作类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface RightRecordOperateType {
  }


  @Retention(RetentionPolicy.SOURCE)
  @interface MemberListOrderByType {
  }

  String MEMBER_LIST_UPDATE_EVENT = String.format("%s.%s", MODULE_NAME, "MEMBER_LIST_UPDATE");
  String MEMBER_INFO_UPDATE_EVENT = String.format("%s.%s", MODULE_NAME, "MEMBER_INFO_UPDATE");
  String MEMBER_SECRET_UNLOCK_EVENT = String.format("%s.%s", MODULE_NAME, "MEMBER_SECRET_UNLOCK");
  //会员详情下，展示信息的子页面刷新后向外发送的事件
  String MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT = String
      .format("%s.%s", MODULE_NAME, "EVENT_MEMBER_DETAIL_CHILD_REFRESH_FINISH");
}
