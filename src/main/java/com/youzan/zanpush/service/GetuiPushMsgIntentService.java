/*
 * Handles callbacks from the Getui push SDK's intent service. The client ID that Getui assigns is
 * stored and persisted through ClientIdManager. Transparent message payloads are decoded to
 * strings and handed, tagged "getui", to the business message processor obtained from
 * PushSDKManager. Command results, online state and the service pid are only logged.
 */
package com.youzan.zanpush.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.PushLogger;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.ClientIdManager;

public class GetuiPushMsgIntentService extends GTIntentService {
    final static String TAG = "GetuiS";

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        PushLogger.logDebug(TAG, "Receive CommandResult, cmdMsg:" + cmdMessage);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Sets the ID on the shared ClientIdManager, then persists it using this context.
        ClientIdManager.getInstance().setClientId(clientId).persist(context);
        PushLogger.logDebug(TAG, "Got ClientID:" + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A null payload is dropped silently, without any log entry.
        if (payload != null) {
            // Decodes with the platform default charset.
            String data = new String(payload);
            PushLogger.logDebug(TAG, "Got Payload:" + data);
            BusinessMessageProcessor businessMessageProcessor = PushSDKManager.getMessageProcessor();
            // If no processor is registered, the message is logged as an error and not delivered
            // anywhere.
            if (businessMessageProcessor != null) {
                businessMessageProcessor.newMessage(context, data, "getui");
            } else {
                PushLogger.logError(TAG, "messageProcessor is null");
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        PushLogger.logDebug(TAG, "Receive OnlineState, online:" + online);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        PushLogger.logDebug(TAG, "Receive Pid:" + pid);
    }
}
