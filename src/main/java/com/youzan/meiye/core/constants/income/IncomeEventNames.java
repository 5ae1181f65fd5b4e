/*
 * Holds one string equal to ChoiceEvents.choiceTechAction:
 * com.youzan.meiye.EVENT_CHOICE_TECH_ACTION.
 */
package com.youzan.meiye.core.constants.income;

/**
 * 提成Event
 */

public interface IncomeEventNames {
    interface IncomeEvents{
    /**
     * 选择技师的Action
     */
    String choiceTechAction = String.format("%s.%s", "com.youzan.meiye", "EVENT_CHOICE_TECH_ACTION");


    }
}
