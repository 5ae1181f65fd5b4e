/*
 * Gson holder for a created shop; kdtId maps to the capitalised JSON key KdtId and shopName to
 * name, while the rest use their field names.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CreateShopEntity {

    public String adminId;
    public int bid;
    public int shopId;
    public long createTime;
    public String createAccount;
    @SerializedName("KdtId")
    public int kdtId;
    public int aid;

    @SerializedName("name")
    public String shopName;
}
