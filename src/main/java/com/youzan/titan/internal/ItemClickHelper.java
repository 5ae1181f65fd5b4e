package com.youzan.titan.internal;

/**
 * The item click listener under the name some callers import; it is
 * {@link ItemClickSupport.OnItemClickListener}.
 */
public final class ItemClickHelper {
    private ItemClickHelper() {
    }

    public interface OnItemClickListener extends ItemClickSupport.OnItemClickListener {
    }
}
