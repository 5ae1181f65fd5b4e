package com.youzan.meiye.core.constants;

/**
 * Intent actions of the goods screens.
 */
public interface IntentActions {
    /**
     * CHOICE_CARD is "com.youzan.meiye.EVENT_CHOICE_CARD_ACTION", built when the interface loads.
     */
    interface Goods {
        /** A card to send was chosen ("CHOICE_CARD_ENTITY"). */
        String CHOICE_CARD = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_CARD_ACTION");
    }
}
