package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for Meizu push's receiver base (the Meizu push SDK can't be had here): turns the
 * broadcasts of the stand-in PushManager (REGISTER.FEEDBACK, UNREGISTER.FEEDBACK, MESSAGE with
 * extra "kind") into the callbacks.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    static final String REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    static final String UNREGISTER = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";
    static final String MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (REGISTER.equals(action)) {
            RegisterStatus status = (RegisterStatus) intent.getSerializableExtra("status");
            onRegister(context, status.getPushId());
            onRegisterStatus(context, status);
        } else if (UNREGISTER.equals(action)) {
            UnRegisterStatus status = (UnRegisterStatus) intent.getSerializableExtra("status");
            onUnRegister(context, "200".equals(status.getCode()));
            onUnRegisterStatus(context, status);
        } else if (MESSAGE.equals(action)) {
            String kind = intent.getStringExtra("kind");
            String content = intent.getStringExtra("content");
            if ("message".equals(kind)) onMessage(context, content);
            else if ("arrived".equals(kind)) onNotificationArrived(context, new MzPushMessage(content));
            else if ("clicked".equals(kind)) onNotificationClicked(context, new MzPushMessage(content));
            else if ("deleted".equals(kind)) onNotificationDeleted(context, new MzPushMessage(content));
        }
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onMessage(Context context, String message);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }
}
