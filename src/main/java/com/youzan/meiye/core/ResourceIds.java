/*
 * Another mirror of core R constants, grouped by resource type as R is: ids, layouts, strings, one
 * color and one raw resource. Values are fixed when each holder class loads, and every field
 * equals the R field it names.
 */
package com.youzan.meiye.core;

/**
 * The core module's resource ids under the names its models and views look them up by.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * These are plain view ids. They find a view only in a layout that holds them, and
     * findViewById with one of them on any other layout returns null.
     */
    public static final class id {
        public static final int address_selector_city = R.id.address_selector_city;
        public static final int address_selector_detail = R.id.address_selector_detail;
        public static final int address_selector_map = R.id.address_selector_map;
        public static final int addr_label = R.id.addr_label;
        public static final int city_label = R.id.city_label;
        public static final int withdraw_account_address_province = R.id.withdraw_account_address_province;
        public static final int withdraw_account_address_city = R.id.withdraw_account_address_city;
        public static final int withdraw_account_address_area = R.id.withdraw_account_address_area;
    }

    public static final class layout {
        public static final int view_area_spinners = R.layout.view_area_spinners;
        /**
         * R here is this package's own R, so these two are this module's layouts, not the
         * android.R.layout ones with the same names.
         */
        public static final int simple_spinner_item = R.layout.simple_spinner_item;
        public static final int simple_spinner_dropdown_item = R.layout.simple_spinner_dropdown_item;
    }

    public static final class string {
        public static final int network_parse_error = R.string.network_parse_error;
        public static final int title_get_location = R.string.title_get_location;
        public static final int select_address_hint = R.string.select_address_hint;
        public static final int bank_account_personal = R.string.bank_account_personal;
        public static final int bank_account_company = R.string.bank_account_company;
        public static final int pay_way_name_cash = R.string.pay_way_name_cash;
        public static final int pay_way_name_value_card = R.string.pay_way_name_value_card;
        public static final int pay_way_name_table_card = R.string.pay_way_name_table_card;
        public static final int pay_way_name_table_card_with_alipay = R.string.pay_way_name_table_card_with_alipay;
        public static final int pay_way_name_table_card_with_wechat = R.string.pay_way_name_table_card_with_wechat;
        public static final int pay_way_name_alipay = R.string.pay_way_name_alipay;
        public static final int pay_way_name_wechat = R.string.pay_way_name_wechat;
        public static final int pay_way_name_card_pay = R.string.pay_way_name_card_pay;
        public static final int pay_way_name_other = R.string.pay_way_name_other;
        public static final int province = R.string.province;
        public static final int city = R.string.city;
        public static final int area = R.string.area;
    }

    public static final class color {
        /**
         * This has the same value as AppResources.color.line_list_split_color, because both copy
         * the one R field.
         */
        public static final int line_list_split_color = R.color.line_list_split_color;
    }

    public static final class raw {
        /**
         * A raw id points at a file kept byte for byte in the APK. Resources.openRawResource with
         * this id reaches it as a stream, not as parsed values.
         */
        public static final int regions = R.raw.regions;
    }
}
