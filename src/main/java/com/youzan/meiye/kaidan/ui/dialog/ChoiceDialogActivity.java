/*
 * Hosts one picker fragment in a dialog-style activity, chosen by the integer "choice_type" extra,
 * and hands that fragment the whole intent extras bundle unchanged.
 */
package com.youzan.meiye.kaidan.ui.dialog;

import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.router.annotation.Nav;

@Nav("//order/choice_dialog")
public class ChoiceDialogActivity extends DialogActivity {

    @Override
    protected void initData() {
        // A missing extra reads as 0, so a caller that sets no type gets the service picker, the
        // same as type 100.
        int type = getIntent().getIntExtra("choice_type", 0);

        switch (type) {
            case 0:
            case 100:
                addFragment(ChoiceServiceFragment.class, getIntent().getExtras());
                break;
            case 2:
                addFragment(ChoiceRightsFragment.class, getIntent().getExtras());
                break;
            case 3:
                addFragment(ChoiceTechFragment.class, getIntent().getExtras());
                break;
            case 5:
                addFragment(ChoiceNewSkuFragment.class, getIntent().getExtras());
                break;
            case 7:
                addFragment(ChoiceNewTechFragment.class, getIntent().getExtras());
                break;
            case 8:
                addFragment(ChoiceNewSellerFragment.class, getIntent().getExtras());
                break;
            case 10:
                addFragment(ChoiceRechargeRuleFragment.class, getIntent().getExtras());
                break;
            // Any other type adds no fragment, so the dialog opens with no content.
            default:
                //不选择
                break;
        }
    }

}
