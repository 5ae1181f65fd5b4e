package com.youzan.meiye.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youzan.meiye.base.event.RxBus;

/**
 * Woken by the home screen's repeating alarm while a notice is up: asks the home panels, through
 * the RxBus, to load the notices again.
 */
public class RefreshDataReceiver extends BroadcastReceiver {

    public static final String ACTION_ALARM_REFRESH = "refresh_data_receiver_alarm_refresh_action";
    public static final String ACTION_NOTICE_REFRESH = "refresh_data_receiver_notice_refresh_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent, is ignored. Only the alarm action turns into the bus
        // refresh.
        if (intent != null && ACTION_ALARM_REFRESH.equals(intent.getAction())) {
            RxBus.getInstance().post(new Intent(ACTION_NOTICE_REFRESH));
        }
    }
}
