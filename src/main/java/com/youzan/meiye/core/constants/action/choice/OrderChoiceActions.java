package com.youzan.meiye.core.constants.action.choice;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;

/**
 * Actions of the order choice dialog (also under constants.broadcast.action).
 */
public interface OrderChoiceActions {
    /** A goods item was chosen ("choice_result_goods"). */
    String ACTION_CHOICE_RESULT_GOODS = ChoiceEventNames.ChoiceEvents.choiceGoodsAction;
    /** The choice dialog should close. */
    String ACTION_EXIT_CHOICE = String.format("%s.%s", "com.youzan.meiye", "EVENT_EXIT_CHOICE_ACTION");
    /** Sellers were chosen ("choice_result_new_seller"). */
    String CHOICE_SELLER = ChoiceEventNames.ChoiceEvents.choiceNewSellerAction;
    /** A recharge rule was chosen. */
    String CHOICE_RECHARGE_RULE = ChoiceEventNames.ChoiceEvents.choiceRechargeRuleAction;
}
