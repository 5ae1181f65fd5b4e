package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Stand-in for vivo push's receiver base (the vivo push SDK can't be had here): turns the
 * "com.vivo.pushclient.action.RECEIVE" broadcasts of the stand-in PushClient (extra "type":
 * "regid" or "clicked") into the callbacks.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("regid".equals(type)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("clicked".equals(type)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra("message"));
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
