package com.youzan.meiye.core.constants.income;

/**
 * Income actions: the asset overview result is posted under the income event of
 * {@link IncomeEventNames}.
 */
public interface IncomeConstants {
    /**
     * The value is IncomeEventNames.IncomeEvents.choiceTechAction, whatever its name suggests.
     */
    interface Action {
        /** The asset overview was loaded ("income_asset_entity"). */
        String ACTION_GET_INCOME_ASSET_ENTITY_RESULT = IncomeEventNames.IncomeEvents.choiceTechAction;
    }
}
