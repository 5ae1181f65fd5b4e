package com.youzan.meiye.core.constants.order;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;

/**
 * Order choice actions ({@link ChoiceEventNames}).
 */
public interface OrderConstants {
    /**
     * Not the OrderChoiceActions of action.choice, though choiceResultAction is the same goods
     * string as its ACTION_CHOICE_RESULT_GOODS.
     */
    interface OrderChoiceActions {
        /** A goods item was chosen ("choice_result_goods"). */
        String choiceResultAction = ChoiceEventNames.ChoiceEvents.choiceGoodsAction;
        /** A technician was chosen. */
        String CHOICE_TECH = ChoiceEventNames.ChoiceEvents.choiceTechAction;
        /** The order's member was changed. */
        String MEMBER_CHANGED = ChoiceEventNames.ChoiceEvents.orderMemberOperaAction;
    }
}
