/*
 * Dialog-style activity reached through the //goods/choice_goods route. For choice_type 1, which
 * is also the default, it opens ChoiceCardFragment with the intent extras, so card_type reaches
 * that fragment.
 */
package com.youzan.meiye.goods.ui.dialog;

import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.router.annotation.Nav;

@Nav("//goods/choice_goods")
public class ChoiceGoodsActivity extends DialogActivity {

    @Override
    protected void initData() {
        super.initData();
        // Any other choice_type pushes no fragment.
        switch (getIntent().getIntExtra("choice_type", 1)) {
            case 1:
                pushFragment(0, ChoiceCardFragment.class, getIntent().getExtras());
                break;
        }
    }
}
