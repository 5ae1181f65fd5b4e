/*
 * Gson holder for an online shop's id, group type, group name and shop name.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class OnlineShopEntity {

  public int shopId;
  public int groupType;
  public String groupName;
  public String shopName;
}
