package com.youzan.meiye.subscribe.ui.add.item;

import android.content.Context;

import com.youzan.meiye.subscribe.R;

/** A service row where the technician is set first and the service is picked among his. */
public class TechItemView extends BaseServiceItemView {
    public TechItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        // This is the only row using the tech layout, and it must still contain the three ids the
        // base class looks up.
        return R.layout.layout_add_subscribe_item_tech_view;
    }
}
