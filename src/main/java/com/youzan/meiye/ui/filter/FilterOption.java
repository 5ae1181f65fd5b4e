package com.youzan.meiye.ui.filter;

/**
 * A row of a filter list: its name and, optionally, a note shown after it in grey.
 */
public class FilterOption {

    public final String name;
    public final String tip;

    /**
     * Package-private, so only subclasses in this package can create rows.
     */
    FilterOption(String name, String tip) {
        this.name = name;
        this.tip = tip;
    }
}
