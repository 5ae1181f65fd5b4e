package com.youzan.meiye.core.constants.action;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;

/**
 * The choice results of the order screens ({@link ChoiceEventNames}).
 */
public interface ActionConstants {
    /**
     * Aliases only: each value is the choice event's own string, shared with the other order and
     * staff aliases.
     */
    interface OrderChoice {
        /** Card rights were chosen ("choice_result_rights"). */
        String RIGHTS_RESULT = ChoiceEventNames.ChoiceEvents.choiceRightsAction;
        /** Sellers were chosen ("choice_result_new_seller"). */
        String SELLER_RESULT = ChoiceEventNames.ChoiceEvents.choiceNewSellerAction;
    }
}
