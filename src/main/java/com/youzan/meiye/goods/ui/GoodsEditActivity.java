/*
 * Activity annotated with the //goods/edit_goods route that shows the goods edit fragment, passing
 * it the intent's extras.
 */
package com.youzan.meiye.goods.ui;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.annotation.Nav;

@Nav("//goods/edit_goods")
public class GoodsEditActivity extends AlphaActivity {

    @Override
    protected void initView() {
        super.initView();
        showFragment(GoodsEditFragment.class, getIntent().getExtras());
    }
}
