/*
 * Broadcast receiver that starts push setup when the app broadcasts its init-push action. It logs
 * every action it gets. On a match, it creates one PushSdkInitializer and passes that same
 * instance to PushManager as its message processor and to PushSDKManager.initPush.
 */
package com.youzan.meiyehd.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youzan.mobile.zanlog.Logger;
import com.youzan.meiye.base.app.AppBroadcastActions;
import com.youzan.mobile.push.PushManager;
import com.youzan.zanpush.PushSDKManager;

public class ModuleEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent becomes an empty action, which matches no action, so the receiver only
        // logs it.
        String action = intent == null ? "" : intent.getAction();
        Logger.log("ModuleEventReceiver", "action: %s", action);
        if (AppBroadcastActions.INIT_PUSH_ACTION.equals(action)) {
            PushSdkInitializer processor = new PushSdkInitializer();
            // The channels the home shell's push binding opens (mobile.push) hand their messages
            // to the same processor.
            PushManager.INSTANCE.setMessageProcessor(processor);
            // The application context is passed because the receiver's context is only valid
            // during onReceive.
            PushSDKManager.initPush(context.getApplicationContext(), processor);
        }
    }
}
