/*
 * Gson holder for a group's id, type code and name, with no logic.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class GroupEntity {

  public int groupId;
  public int groupType;
  public String groupName;
}
