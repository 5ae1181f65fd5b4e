/*
 * Passes the module-event broadcast on to the module manager and ignores every other action, so
 * that a single broadcast action drives module handling.
 */
package com.youzan.meiye.goods.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youzan.meiye.base.app.AppActions;
import com.youzan.meiye.core.manager.ModuleManager;

public class ModuleEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent becomes an empty action, which cannot equal the module-event action, so
        // nothing runs.
        String action = intent == null ? "" : intent.getAction();
        if (AppActions.ACTION_MODULE_EVENT.equals(action)) {
            ModuleManager.getInstance().handleModuleEvent();
        }
    }

}
