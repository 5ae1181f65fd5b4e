/*
 * Handles broadcasts whose extras carry an int action code. For one code it decodes the byte
 * payload and passes it, tagged "getui", to the BusinessMessageProcessor registered through
 * PushSDKManager.initPush. For another it stores the received client id on the ClientIdManager
 * singleton and has it notify the token; other codes are ignored.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.PushLogger;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.ClientIdManager;

/**
 * Push SDK Receiver 用于接收个推发来的通知和个推的透传信息.
 */
public class GetuiPushMessageReceiver extends BasePushReceiver {

    public static final String TAG = "GetuiR";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        PushLogger.debug(TAG, "onReceive() action=" + bundle.getInt("action"));
        PushLogger.debug(TAG, "onReceive() msg=" + bundle.toString());

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Bytes are decoded with the platform default charset; a missing payload is
                    // skipped without logging.
                    String strPayload = new String(payload);
                    PushLogger.debug(TAG, "Got Payload:" + strPayload);
                    BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
                    if (messageProcessor != null) {
                        messageProcessor.newMessage(context, strPayload, "getui");
                    } else {
                        PushLogger.error(TAG, "messageProcessor is null");
                    }
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // setToken returns the manager itself, so notifyToken runs on the same singleton
                // with the id just stored.
                ClientIdManager.getInstance().setToken(cid).notifyToken(context);
                PushLogger.debug(TAG, "Got ClientID:" + cid);
                break;

            default:
                break;
        }
    }
}
