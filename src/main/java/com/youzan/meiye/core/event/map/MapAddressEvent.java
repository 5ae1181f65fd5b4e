package com.youzan.meiye.core.event.map;

import com.youzan.meiye.core.model.shop.verify.StoreAddress;

/**
 * An address was picked on the map page (posted on the event bus).
 */
public class MapAddressEvent {

    /**
     * Final and set once, so a posted event always carries the address it was made with.
     */
    private final StoreAddress address;

    public MapAddressEvent(StoreAddress address) {
        this.address = address;
    }

    public StoreAddress getAddress() {
        return address;
    }
}
