package com.youzan.meiye.core.model.shop;

import android.support.annotation.Keep;

/**
 * A main business (industry category) a new shop can be created under; its id is the shop's
 * cateId.
 */
@Keep
public class ShopMainBusiness {

    public long id;

    public String name;
}
