/*
 * Receives callbacks from the push SDK and relays them onward. Notification arrivals and
 * pass-through messages send their content to the BusinessMessageProcessor from PushSDKManager,
 * tagged with the channel name "xiaomi". Registration results either update MiPushConnection with
 * the token or report the failure to it. Command results and notification clicks are only logged,
 * and messages that arrive while no processor is set are logged as errors and dropped.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.support.annotation.Keep;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.PushLogger;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.MiPushConnection;

import java.util.List;

/**
 * Push SDK Receiver.
 */
@Keep
public class XiaoMiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Log tag shared by every callback.
     */
    private static final String TAG = "XiaoMiPushMessageReceiver";

    /**
     * 命令执行结果的返回
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        PushLogger.debug(TAG, "onCommandResult, miPushCommandMessage:" + (miPushCommandMessage != null ? miPushCommandMessage.toString() : null));
    }

    /**
     * 收到默认通知栏推送
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        PushLogger.debug(TAG, "onNotificationMessageArrived, miPushMessage:" + (miPushMessage != null ? miPushMessage.toString() : null));
        // The processor is looked up on each message rather than cached in this receiver.
        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor != null) {
            messageProcessor.newMessage(context, miPushMessage.getContent(), "xiaomi");
        } else {
            PushLogger.error(TAG, "messageProcessor is null");
        }
    }

    /**
     * 点击通知栏推送之后的返回
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushLogger.debug(TAG, "onNotificationMessageClicked, miPushMessage:" + (miPushMessage != null ? miPushMessage.toString() : null));
    }

    /**
     * 透传推送消息接收
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushLogger.debug(TAG, "onReceivePassThroughMessage, miPushMessage:" + (miPushMessage != null ? miPushMessage.toString() : null));
        // Handled the same way as notification arrivals, so both delivery modes reach one
        // processor with the same channel tag.
        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor != null) {
            messageProcessor.newMessage(context, miPushMessage.getContent(), "xiaomi");
        } else {
            PushLogger.error(TAG, "messageProcessor is null");
        }
    }

    /**
     * 获取Token之后的返回
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        PushLogger.debug(TAG, "onReceiveRegisterResult, miPushCommandMessage:" + (miPushCommandMessage != null ? miPushCommandMessage.toString() : null));
        // A result code of 0 means registration succeeded; a null message takes the failure
        // branch.
        if (miPushCommandMessage != null && miPushCommandMessage.getResultCode() == 0L) {

            List<String> args = miPushCommandMessage.getCommandArguments();
            // The registration id is the first command argument; with no arguments the token is
            // set to null and still notified.
            String regId = ((args != null && args.size() > 0) ? args.get(0) : null);

            // The token is stored first, then notifyToken is called on the object setToken
            // returns.
            MiPushConnection.getInstance()
                    .setToken(regId)
                    .notifyToken(context);
        } else {
            PushLogger.error(TAG, "miPushCommandMessage failed");
            // The failure reason passed on is the message's text, or a fixed string when the
            // message itself is null.
            MiPushConnection.getInstance()
                    .onRegisterFailed((miPushCommandMessage != null ? miPushCommandMessage.toString() : "miPushCommandMessage failed"));
        }

    }
}
