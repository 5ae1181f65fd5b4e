/*
 * Copies a few of this module's resource ids into nested classes named after R's own classes, so
 * callers can write GoodsResources.id.card_name and get the same int as R.id.card_name. R needs no
 * import here because it is the one in com.youzan.meiye.goods. Each constant only mirrors its R
 * field. A resource is exposed here only when a field for it is added to the matching nested
 * class.
 */
package com.youzan.meiye.goods;

/** The goods screens' resources under the names the send-card picker looks them up by (GoodsResources.id.x is R.id.x). */
public final class GoodsResources {
    /**
     * The class has only static constants and is never instantiated.
     */
    private GoodsResources() {
    }

    /**
     * Colour ids, each equal to the R.color field of the same name.
     */
    public static final class color {
        public static final int base_dark_bg = R.color.base_dark_bg;
        public static final int text_normal = R.color.text_normal;
        public static final int theme_positive = R.color.theme_positive;
        public static final int white = R.color.white;
    }

    /**
     * View ids the send-card picker's layouts contain, each equal to the R.id field of the same
     * name.
     */
    public static final class id {
        public static final int card_classify_recycler_view = R.id.card_classify_recycler_view;
        public static final int card_name = R.id.card_name;
        public static final int card_price = R.id.card_price;
        public static final int card_query = R.id.card_query;
        public static final int card_services_recycler_view = R.id.card_services_recycler_view;
        public static final int goods_filter_name = R.id.goods_filter_name;
        public static final int goods_filter_root = R.id.goods_filter_root;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
    }

    /**
     * Layout ids, each equal to the R.layout field of the same name.
     */
    public static final class layout {
        public static final int goods_card_choice_item = R.layout.goods_card_choice_item;
        public static final int goods_choice_send_card_layout = R.layout.goods_choice_send_card_layout;
        public static final int goods_filter_item = R.layout.goods_filter_item;
    }

    /**
     * String ids, each equal to the R.string field of the same name.
     */
    public static final class string {
        public static final int amount_unit_prefix = R.string.amount_unit_prefix;
        public static final int goods_discount_card = R.string.goods_discount_card;
        public static final int goods_store_card = R.string.goods_store_card;
        public static final int goods_times_card = R.string.goods_times_card;
    }
}
