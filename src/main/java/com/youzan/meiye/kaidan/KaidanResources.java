/*
 * Gathers the kaidan screens' resource ids into nested holders, one per resource type. Each field
 * is assigned from the R field of the same name, and code reads KaidanResources.IdRes.tv_name and
 * the like instead of R. Because every value comes from R, renaming or deleting a resource breaks
 * the build here. A changed numeric id follows on its own when R is regenerated. The class only
 * holds constants.
 */
package com.youzan.meiye.kaidan;

/** The kaidan screens' resources under the names their code uses (IdRes.x is R.id.x, LayoutRes R.layout, StringRes2 R.string, DrawableRes the mipmaps). */
public final class KaidanResources {
    /**
     * The private constructor means the class is never instantiated and serves only as a namespace
     * for the nested holders.
     */
    private KaidanResources() {
    }

    /**
     * View ids used by the kaidan item and card layouts. Each equals R.id of its name, so
     * findViewById with one of these finds the same view as with R.id.
     */
    public static final class IdRes {
        public static final int btn_card_delete = R.id.btn_card_delete;
        public static final int btn_delete = R.id.btn_delete;
        public static final int card_right_content_layout = R.id.card_right_content_layout;
        public static final int card_right_name = R.id.card_right_name;
        public static final int card_right_value = R.id.card_right_value;
        public static final int combination_card_expired_check = R.id.combination_card_expired_check;
        public static final int combination_card_expired_time = R.id.combination_card_expired_time;
        public static final int et_price_discount = R.id.et_price_discount;
        public static final int et_total_price = R.id.et_total_price;
        public static final int img_delete = R.id.img_delete;
        public static final int layout_order_goods_seller = R.id.layout_order_goods_seller;
        public static final int layout_order_goods_tech = R.id.layout_order_goods_tech;
        public static final int tv_card_name = R.id.tv_card_name;
        public static final int tv_card_term_days = R.id.tv_card_term_days;
        public static final int tv_detail = R.id.tv_detail;
        public static final int tv_money = R.id.tv_money;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_order_goods_discount = R.id.tv_order_goods_discount;
        public static final int tv_order_goods_price = R.id.tv_order_goods_price;
        public static final int tv_order_goods_real_pay = R.id.tv_order_goods_real_pay;
        public static final int tv_order_goods_seller = R.id.tv_order_goods_seller;
        public static final int tv_order_goods_sku = R.id.tv_order_goods_sku;
        public static final int tv_order_goods_subscribe_tag = R.id.tv_order_goods_subscribe_tag;
        public static final int tv_order_goods_tech = R.id.tv_order_goods_tech;
        public static final int tv_order_goods_tech_title = R.id.tv_order_goods_tech_title;
        public static final int tv_order_goods_title = R.id.tv_order_goods_title;
        public static final int view_num_layout = R.id.view_num_layout;
    }

    /**
     * Layout ids for inflation; each is the R.layout entry of its name, so passing one to a
     * LayoutInflater inflates that layout.
     */
    public static final class LayoutRes {
        public static final int fragment_operate_combination_card = R.layout.fragment_operate_combination_card;
        public static final int fragment_recharge_detail = R.layout.fragment_recharge_detail;
        public static final int item_banka_card_rights = R.layout.item_banka_card_rights;
        public static final int item_combination_card_expired = R.layout.item_combination_card_expired;
        public static final int item_combination_card_total_price = R.layout.item_combination_card_total_price;
        public static final int item_recharge_member_account = R.layout.item_recharge_member_account;
        public static final int layout_banka_item_show_card = R.layout.layout_banka_item_show_card;
        public static final int layout_order_goods_item_close = R.layout.layout_order_goods_item_close;
        public static final int layout_order_goods_num_item = R.layout.layout_order_goods_num_item;
    }

    /**
     * String resource ids, each the R.string of its name, for getString or for anything that takes
     * a string resource id.
     */
    public static final class StringRes2 {
        public static final int banka_share_card_format = R.string.banka_share_card_format;
        public static final int banka_share_card_value_format = R.string.banka_share_card_value_format;
        public static final int banka_toast_empty_card = R.string.banka_toast_empty_card;
        public static final int banka_toast_empty_phone = R.string.banka_toast_empty_phone;
        public static final int card_discount_args = R.string.card_discount_args;
        public static final int card_right_unlimited_time = R.string.card_right_unlimited_time;
        public static final int card_times_args = R.string.card_times_args;
        public static final int combination_card_discount_title = R.string.combination_card_discount_title;
        public static final int combination_card_expired_empty_toast = R.string.combination_card_expired_empty_toast;
        public static final int combination_card_item_num_empty = R.string.combination_card_item_num_empty;
        public static final int combination_card_total_price_empty = R.string.combination_card_total_price_empty;
        public static final int combination_card_total_price_title = R.string.combination_card_total_price_title;
        public static final int create_order_bottom_need_pay_format = R.string.create_order_bottom_need_pay_format;
        public static final int goods_card_valid_days = R.string.goods_card_valid_days;
        public static final int goods_recharge_send = R.string.goods_recharge_send;
        public static final int goods_valid_forever = R.string.goods_valid_forever;
        public static final int kaidan_right_gift_prefix = R.string.kaidan_right_gift_prefix;
        public static final int member_goods_right_count_hint = R.string.member_goods_right_count_hint;
        public static final int more_short = R.string.more_short;
        public static final int no_data_flag = R.string.no_data_flag;
        public static final int order_detail_wait_pay = R.string.order_detail_wait_pay;
        public static final int order_goods_promotion_operate_format = R.string.order_goods_promotion_operate_format;
        public static final int order_goods_title_tech = R.string.order_goods_title_tech;
        public static final int phone_error = R.string.phone_error;
        public static final int recharge_main_add_account_tips = R.string.recharge_main_add_account_tips;
        public static final int recharge_main_add_member_tips = R.string.recharge_main_add_member_tips;
        public static final int recharge_main_choice_staff_hint = R.string.recharge_main_choice_staff_hint;
        public static final int recharge_main_recharge_empty_tips = R.string.recharge_main_recharge_empty_tips;
        public static final int recharge_member_account_money_detail = R.string.recharge_member_account_money_detail;
        public static final int service_ongoing_detail_canceled_toast = R.string.service_ongoing_detail_canceled_toast;
        public static final int service_ongoing_detail_paid_toast = R.string.service_ongoing_detail_paid_toast;
        public static final int service_ongoing_detail_save_success = R.string.service_ongoing_detail_save_success;
        public static final int tips_choose = R.string.tips_choose;
    }

    /**
     * A single entry, and it is a color id, not a color value: resolve it through a Context or
     * Resources before painting with it.
     */
    public static final class ColorRes {
        public static final int base_dark_bg = R.color.base_dark_bg;
    }

    /**
     * A dimension id, not pixels: read it with Resources.getDimensionPixelSize or a similar call
     * to get the size on the device.
     */
    public static final class DimenRes {
        public static final int dp_18 = R.dimen.dp_18;
    }

    /**
     * Its one entry is a mipmap id, which any call taking a drawable resource id accepts, since
     * mipmaps resolve through the same Resources lookups.
     */
    public static final class DrawableRes {
        public static final int kaidan_icon_dianke = R.mipmap.kaidan_icon_dianke;
    }
}
