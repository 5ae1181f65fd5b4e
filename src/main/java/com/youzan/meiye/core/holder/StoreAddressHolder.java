/*
 * Pairs a StoreAddress with an integer distance in private fields set at construction.
 */
package com.youzan.meiye.core.holder;

import com.youzan.meiye.core.model.shop.verify.StoreAddress;

public class StoreAddressHolder {
    private StoreAddress address;
    private int distance;

    public StoreAddressHolder(StoreAddress address, int distance) {
        this.address = address;
        this.distance = distance;
    }

}
