package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MiPush's receiver base (the MiPush SDK can't be had here): the stand-in MiPush
 * service broadcasts "com.xiaomi.mipush.RECEIVE_MESSAGE" with extra "kind" and a MiPushMessage or
 * MiPushCommandMessage, and this turns it into the callback.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        Object extra = intent.getSerializableExtra("message");
        if ("pass_through".equals(kind)) onReceivePassThroughMessage(context, (MiPushMessage) extra);
        else if ("arrived".equals(kind)) onNotificationMessageArrived(context, (MiPushMessage) extra);
        else if ("clicked".equals(kind)) onNotificationMessageClicked(context, (MiPushMessage) extra);
        else if ("command".equals(kind)) {
            MiPushCommandMessage command = (MiPushCommandMessage) extra;
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
