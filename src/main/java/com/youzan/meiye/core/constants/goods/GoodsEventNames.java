/*
 * Holds goods and card event strings, each com.youzan.meiye plus a dot and a suffix, e.g.
 * com.youzan.meiye.EVENT_GOODS_EDIT_ACTION. Being computed, they are not compile-time constants.
 */
package com.youzan.meiye.core.constants.goods;

public interface GoodsEventNames {
    interface GoodsEvents {
        /**
         * 商品上架Action
         */
        String goodsShelveAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_GOODS_SHELVE_ACTION");

        /**
         * 商品编辑Action
         */
        String goodsEditAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_GOODS_EDIT_ACTION");

        /**
         * 卡上架Action
         */
        String cardShelveAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CARD_SHELVE_ACTION");
    }
}
