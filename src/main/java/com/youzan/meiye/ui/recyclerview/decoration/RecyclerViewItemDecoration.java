package com.youzan.meiye.ui.recyclerview.decoration;

import android.content.Context;

/**
 * The list divider under the name some screens use; it draws as {@link DividerItemDecoration}.
 */
public class RecyclerViewItemDecoration extends DividerItemDecoration {

    /**
     * Same arguments as DividerItemDecoration; height is the thickness in pixels.
     */
    public RecyclerViewItemDecoration(Context context, int orientation, int height, int color) {
        super(context, orientation, height, color);
    }
}
