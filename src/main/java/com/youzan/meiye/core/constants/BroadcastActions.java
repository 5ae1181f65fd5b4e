package com.youzan.meiye.core.constants;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;

/**
 * Broadcast actions of the app (also imported as core.common.BroadcastActions): the application's
 * own (hot patch loaded, app to the foreground or background) and the choice results the order
 * screens send each other, which are the events of {@link ChoiceEventNames}.
 */
public interface BroadcastActions {

    /**
     * Receivers match these strings exactly; changing one silently cuts off its listeners.
     */
    String ACTION_TINKER = "com.youzan.meiye.action.TINKER";

    String ACTION_FOREGROUND = "com.youzan.meiye.action.APP_FOREGROUND";

    String ACTION_BACKGROUND = "com.youzan.meiye.action.APP_BACKGROUND";

    /**
     * SEND_CARD_LOADED is "com.youzan.meiye.EVENT_SEND_CARD_LOADED". It is built by String.format,
     * so it is not a compile-time constant and cannot be a case label.
     */
    interface Card {
        /** The send-card page has loaded its card. */
        String SEND_CARD_LOADED = String.format("%s.%s", "com.youzan.meiye", "EVENT_SEND_CARD_LOADED");
    }

    interface Order {
        /**
         * Adds nothing: it re-exports the choice event constants under the order name.
         */
        interface ChoiceEvents extends ChoiceEventNames.ChoiceEvents {
        }

        interface GoodsActions {
            /** A goods item was chosen ("choice_result_goods"). */
            String GOODS_CHOSEN = ChoiceEventNames.ChoiceEvents.choiceGoodsAction;
        }
    }

    interface Staff {
        /**
         * Same string as AppConstants.Order.Action.CHOICE_SELLER, so either name reaches the same
         * receivers.
         */
        interface OrderChoiceActions {
            /** Sellers were chosen ("choice_result_new_seller"). */
            String SELLER_CHOSEN = ChoiceEventNames.ChoiceEvents.choiceNewSellerAction;
        }
    }
}
