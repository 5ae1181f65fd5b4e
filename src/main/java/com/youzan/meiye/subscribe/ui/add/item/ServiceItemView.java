package com.youzan.meiye.subscribe.ui.add.item;

import android.content.Context;

import com.youzan.meiye.subscribe.R;

/** A service row where the service is picked first, then a technician for it. */
public class ServiceItemView extends BaseServiceItemView {
    public ServiceItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        // This shares its layout with DefaultModuleTimeAdapter, so changing that layout changes
        // both rows.
        return R.layout.layout_add_subscribe_item_service_view;
    }
}
