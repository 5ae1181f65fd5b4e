package com.youzan.meiye.subscribe.ui.add.adapter;

import android.content.Context;

import com.youzan.meiye.subscribe.R;

/** The time module's service row: service first, the technician among those free at the time. */
public class DefaultModuleTimeAdapter extends BaseModuleAdapter {
    public DefaultModuleTimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        // This shares its layout with ServiceItemView, so changing that layout changes both rows.
        return R.layout.layout_add_subscribe_item_service_view;
    }
}
