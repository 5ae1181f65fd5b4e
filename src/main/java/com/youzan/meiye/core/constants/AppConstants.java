package com.youzan.meiye.core.constants;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;

/**
 * Order actions under the app's constants: the choice results of {@link ChoiceEventNames}.
 */
public interface AppConstants {
    interface Order {
        /**
         * This is the same string as the other seller-chosen actions, so a receiver of any of them
         * gets this one.
         */
        interface Action {
            /** Sellers were chosen ("choice_result_new_seller"). */
            String CHOICE_SELLER = ChoiceEventNames.ChoiceEvents.choiceNewSellerAction;
        }
    }
}
