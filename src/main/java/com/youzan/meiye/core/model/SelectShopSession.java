/*
 * Mutable session holder for the account, the chosen shop, the staff member and the role of the
 * current selection; every field is a public string that stays null until assigned.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class SelectShopSession {
    //  =====账号信息======
    public String yzAcc;
    public String aid;
    public String adminId;


    //  =====用户选择店铺公共信息======
    public String bid;
    public String shopId;

    // 店铺信息
    public String shopName;
    public String shopIcon;

    // 员工信息
    public String staffName;
    public String staffId;

    // 权限
    public String role;

    public SelectShopSession() {
    }
}
