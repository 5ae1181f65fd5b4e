/*
 * Holds string keys shared by the order-taking screens: extra keys and event names. Each key is
 * kept private in a companion object and exposed only through a read-only getter.
 */
package com.youzan.meiye.kaidan

public interface KaidanConstants {
    interface ExtraKeys {
        /**
         * The private constants are declared after the getters, but each getter reads its value at
         * call time, after the companion has been initialized, so the order does no harm.
         */
        companion object ExtraKeysHolder {
            val choiceCardItem get() = ExtraKeysHolder.CHOICE_CARD_ITEM
            val choiceCardRightInfo get() = ExtraKeysHolder.CHOICE_CARD_RIGHT_INFO
            val choiceKaidanGoodsItem get() = ExtraKeysHolder.CHOICE_KAIDAN_GOODS_ITEM
            val choiceKaidanRightInfo get() = ExtraKeysHolder.CHOICE_KAIDAN_RIGHT_INFO
            private val CHOICE_CARD_ITEM = "extra_choice_card_item"
            private val CHOICE_CARD_RIGHT_INFO = "extra_choice_card_right_info"
            private val EDIT_CARD_ITEM = "extra_edit_card_item"
            private val CHOICE_KAIDAN_GOODS_ITEM = "extra_choice_kaidan_goods_item"
            private val CHOICE_KAIDAN_RIGHT_INFO = "extra_choice_kaidan_right_info"
        }

    }
    interface EventHolder {
        companion object Event {
            val choiceCardItem get() = Event.CHOICE_CARD_ITEM
            val choiceKaidanGoodsItem get() = Event.CHOICE_KAIDAN_GOODS_ITEM
            val carOrderGift get() = Event.CAR_ORDER_GIFT
            val carOrderRemark get() = Event.CAR_ORDER_REMARK
            val carOrderPoints get() = Event.CAR_ORDER_POINTS
            /**
             * Each event name joins the package prefix and a name with a dot, giving for example
             * "com.youzan.meiye.EVENT_CHOICE_CARD_ITEM".
             */
            private val CHOICE_CARD_ITEM = "%s.%s".format("com.youzan.meiye", "EVENT_CHOICE_CARD_ITEM")
            private val CHOICE_KAIDAN_GOODS_ITEM = "%s.%s".format("com.youzan.meiye", "EVENT_CHOICE_KAIDAN_GOODS_ITEM")
            private val CAR_CARD_ITEM = "%s.%s".format("com.youzan.meiye", "EVENT_CAR_CARD_ITEM")
            private val CAR_ORDER_GIFT = "%s.%s".format("com.youzan.meiye", "EVENT_CAR_ORDER_GIFT")
            private val CAR_ORDER_REMARK = "%s.%s".format("com.youzan.meiye", "EVENT_CAR_ORDER_REMARK")
            private val CAR_ORDER_POINTS = "%s.%s".format("com.youzan.meiye", "EVENT_CAR_ORDER_POINTS")
        }
    }
}
