/*
 * Exposes the account module's R ids again, under nested classes named id, layout, string and
 * color, so callers can reach them through this class by the same field names. Each field takes
 * its value from the matching R field, and nothing here adds or changes a resource.
 */
package com.youzan.meiye.account;

/**
 * The account module's resource ids under the names its shop screens look them up by.
 */
public final class AccountResourceIds {

    /**
     * No instances are made; only the static fields are used.
     */
    private AccountResourceIds() {
    }

    /**
     * The lower-case nested class names follow R's own, so a reference reads
     * AccountResourceIds.id.submit_btn just as it would read R.id.submit_btn.
     */
    public static final class id {
        public static final int account_login_back = R.id.account_login_back;
        public static final int account_main_bus = R.id.account_main_bus;
        public static final int account_main_bus_ly = R.id.account_main_bus_ly;
        public static final int account_shop_name = R.id.account_shop_name;
        public static final int shop_bus_recycler_view = R.id.shop_bus_recycler_view;
        public static final int shop_name = R.id.shop_name;
        public static final int shop_verify_address_selector = R.id.shop_verify_address_selector;
        public static final int submit_btn = R.id.submit_btn;
    }

    /**
     * Layouts of the shop screens: the shop choice list item, shop creation, and main business.
     */
    public static final class layout {
        public static final int account_choice_shop_item = R.layout.account_choice_shop_item;
        public static final int account_create_shop = R.layout.account_create_shop;
        public static final int account_shop_business = R.layout.account_shop_business;
    }

    /**
     * Texts of the shop screens, including the prompts for an empty shop name and an empty address
     * area or detail.
     */
    public static final class string {
        public static final int account_shop_main_business = R.string.account_shop_main_business;
        public static final int shop_address_area_null = R.string.shop_address_area_null;
        public static final int shop_address_detail_null = R.string.shop_address_detail_null;
        public static final int shop_name_empty = R.string.shop_name_empty;
    }

    public static final class color {
        public static final int line_list_split_color = R.color.line_list_split_color;
    }
}
