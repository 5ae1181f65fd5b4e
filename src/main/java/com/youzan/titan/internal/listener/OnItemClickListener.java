package com.youzan.titan.internal.listener;

import com.youzan.titan.internal.ItemClickSupport;

/**
 * The item click listener under the name some callers import; it is
 * {@link ItemClickSupport.OnItemClickListener}.
 */
public interface OnItemClickListener extends ItemClickSupport.OnItemClickListener {
}
