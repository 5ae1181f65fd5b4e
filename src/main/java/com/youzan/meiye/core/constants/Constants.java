package com.youzan.meiye.core.constants;

/**
 * Actions of the reservation screens.
 */
public interface Constants {
    interface Actions {
        /**
         * The action string is "com.youzan.meiye.EVENT_CHOICE_SCHEDULING_TIME_ACTION".
         */
        interface Subscribe {
            /** A scheduling time was chosen ("choice_result_time"). */
            String ACTION_CHOICE_SCHEDULING_TIME = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_SCHEDULING_TIME_ACTION");
        }
    }
}
