package com.youzan.meiye.base.utils;

import java.util.List;

/**
 * Joins list items for a query parameter.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** The items joined by ","; null or empty gives "". */
    public static String join(List<?> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            // Items are written with their toString, e.g. [1, 2, 3] gives "1,2,3".
            builder.append(item);
        }
        return builder.toString();
    }
}
