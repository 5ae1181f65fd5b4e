/*
 * Gson holder for a store's shop id, group type and group name.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class StoreEntity {

  public int shopId;
  public int groupType;
  public String groupName;
}
