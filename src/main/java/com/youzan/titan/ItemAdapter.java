package com.youzan.titan;

import java.util.List;

/**
 * {@link TitanAdapter} under the name the ItemAdapter callers use: rows inflated from one layout and
 * bound by the item hook the subclass overrides.
 */
public class ItemAdapter<T> extends TitanAdapter<T> {
    /**
     * Adds nothing to TitanAdapter; layoutId is the layout every item row is inflated from.
     */
    public ItemAdapter(int layoutId, List<T> data) {
        super(layoutId, data);
    }

    public ItemAdapter(int layoutId) {
        super(layoutId);
    }
}
