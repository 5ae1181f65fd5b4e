/*
 * Gson holder for a created offline shop; the avatar field is read from and written to the JSON
 * key url.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CreateOfflineShopEntity {

    public int bid;
    public int shopId;
    public String name;
    public int groupType;
    public String groupName;
    @SerializedName("url")
    public String avatar;
}
