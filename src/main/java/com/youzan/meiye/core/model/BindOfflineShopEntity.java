/*
 * Gson holder grouping an admin id with its group, online shop and store entities.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class BindOfflineShopEntity {

    public String adminId;
    public GroupEntity group;
    public OnlineShopEntity onlineShop;
    public StoreEntity store;
}
