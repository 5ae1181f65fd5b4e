package com.youzan.meiye.ui.flowlayout;

import java.util.List;

/**
 * Adapter of the selectable tag lists (member tags, SKU values, filters): a {@link FlowAdapter}.
 */
public abstract class TagAdapter<T> extends FlowAdapter<T> {

    /**
     * Adds nothing to FlowAdapter; the list passed in is copied.
     */
    public TagAdapter(List<T> data) {
        super(data);
    }
}
