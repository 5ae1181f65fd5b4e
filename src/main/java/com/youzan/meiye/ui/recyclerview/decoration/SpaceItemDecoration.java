package com.youzan.meiye.ui.recyclerview.decoration;

/**
 * The grid gap under the name some screens use; it works as {@link GridSpacingItemDecoration}.
 */
public class SpaceItemDecoration extends GridSpacingItemDecoration {

    /**
     * Same argument order as GridSpacingItemDecoration: columns first, then the gap.
     */
    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }

    /**
     * The first headerCount items get no gap.
     */
    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        super(spanCount, spacing, includeEdge, headerCount);
    }
}
