package com.youzan.meiye.subscribe.ui.add.adapter;

import android.content.Context;

import com.youzan.meiye.subscribe.ui.add.item.BaseServiceItemView;

/** A service row of a module whose rows are built from the module's own layout (the time module's). */
public abstract class BaseModuleAdapter extends BaseServiceItemView {
    /**
     * This adds nothing of its own. The subclass supplies the row's layout through getLayoutRes.
     */
    public BaseModuleAdapter(Context context) {
        super(context);
    }
}
