package com.youzan.titan;

import java.util.List;

/**
 * {@link TitanAdapter} under the name the QuickAdapter callers use: rows inflated from one layout and
 * bound by the item hook the subclass overrides.
 */
public class QuickAdapter<T> extends TitanAdapter<T> {
    /**
     * Same as TitanAdapter; layoutId is inflated for every item row, and data is held, not copied.
     */
    public QuickAdapter(int layoutId, List<T> data) {
        super(layoutId, data);
    }

    public QuickAdapter(int layoutId) {
        super(layoutId);
    }
}
