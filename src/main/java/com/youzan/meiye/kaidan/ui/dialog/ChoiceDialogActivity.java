package com.youzan.meiye.kaidan.ui.dialog;

import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.router.annotation.Nav;

@Nav("//order/choice_dialog")
public class ChoiceDialogActivity extends DialogActivity {

    @Override
    protected void initContent() {
        // A missing "choice_type" extra reads as 0, so it opens the service list just like 100.
        int type = getIntent().getIntExtra("choice_type", 0);

        switch (type) {
            case 0:
            case 100:
                // Every branch passes the activity's whole extras bundle unchanged to the
                // fragment, which reads its own keys from it.
                showFragment(0, ChoiceServiceFragment.class, getIntent().getExtras());
                break;
            case 2:
                showFragment(0, ChoiceRightsFragment.class, getIntent().getExtras());
                break;
            case 3:
                showFragment(0, ChoiceTechFragment.class, getIntent().getExtras());
                break;
            case 5:
                showFragment(0, ChoiceNewSkuFragment.class, getIntent().getExtras());
                break;
            case 7:
                showFragment(0, ChoiceNewTechFragment.class, getIntent().getExtras());
                break;
            case 8:
                showFragment(0, ChoiceNewSellerFragment.class, getIntent().getExtras());
                break;
            case 10:
                showFragment(0, ChoiceRechargeRuleFragment.class, getIntent().getExtras());
                break;
            // Any other type, including 1, 4, 6 and 9, shows no fragment and leaves the dialog
            // empty.
            default:
                //不选择
                break;
        }
    }

}
