package com.youzan.meiye.core.constants.actions;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;

/**
 * Choice results of the card screens.
 */
public interface CardActions {
    /**
     * Same string as OrderActions.Choice.ACTION_RESULT, so a receiver of one gets both.
     */
    interface Choice {
        /** A goods item was chosen ("choice_result_goods"). */
        String ACTION_RESULT = ChoiceEventNames.ChoiceEvents.choiceGoodsAction;
    }
}
