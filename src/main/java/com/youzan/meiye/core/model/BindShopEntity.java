/*
 * Plain holder for a bid and shop id pair, with no logic.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class BindShopEntity {

    public int bid;
    public int shopId;
}
