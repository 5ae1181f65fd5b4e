/*
 * Holds the event strings for choice screens and order operations. Each is built by joining
 * com.youzan.meiye and an uppercase suffix with a dot, e.g.
 * com.youzan.meiye.EVENT_CHOICE_GOODS_ACTION.
 */
package com.youzan.meiye.core.constants.choice;

public interface ChoiceEventNames {
    /**
     * choiceTechAction here yields the same string as IncomeEvents.choiceTechAction, so any
     * comparison by value treats the two as one event. These fields are computed, not compile-time
     * constants.
     */
    interface ChoiceEvents {
        /**
         * 选择商品的Action
         */
        String choiceGoodsAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_GOODS_ACTION");

        /**
         * 选择权益的Action
         */
        String choiceRightsAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_RIGHTS_ACTION");

        /**
         * 选择技师的Action
         */
        String choiceTechAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_TECH_ACTION");

        /**
         * 选择新的技师的Action
         */
        String choiceNewTechAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_NEW_TECH_ACTION");

        /**
         * 选择新的销售的Action
         */
        String choiceNewSellerAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_NEW_SELLER_ACTION");

        /**
         * 订单顾客操作的Action
         */
        String orderMemberOperaAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_ORDER_MEMBER_OPERA_ACTION");

        /**
         * 选择充值规则的Action
         */
        String choiceRechargeRuleAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_RECHARGE_RULE_ACTION");

        /**
         * 扫码模式操作完成的Action
         */
        String scanModeDoneAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_SCAN_MODE_DONE_ACTION");


    }
}
