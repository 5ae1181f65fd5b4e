/*
 * Receives callbacks from the HMS PushReceiver base class. Pass-through messages go, tagged
 * "huawei", to the processor registered in PushSDKManager. Tokens are stored on the
 * HuaWeiPushConnection singleton, which is then told to notify them.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.PushLogger;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.HuaWeiPushConnection;

public class HuaWeiPushMessageReceiver extends PushReceiver {
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle bundle) {
        super.onEvent(context, event, bundle);
    }

    /**
     * 接收到的透传消息
     * @param bytes 接收到的透传信息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // Returns false only when decoding or handing off the message throws; a missing processor
        // is logged and still returns true.
        try {
            String content = new String(bytes);
            PushLogger.debug("HuaWeiPushMessageReceiver", "onPushMsg, content:" + content);
            BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
            if (messageProcessor != null) {
                messageProcessor.newMessage(context, content, "huawei");
            } else {
                PushLogger.error("HuaWeiPushMessageReceiver", "messageProcessor is null");
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 推送状态的返回
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        PushLogger.debug("HuaWeiPushMessageReceiver","The current push status： " + pushState);
    }

    /**
     * 获取token之后的回调
     * @param context 环境信息
     * @param token 当前获取到的token信息
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        PushLogger.debug("HuaWeiPushMessageReceiver", "onToken, token:" + token);
        // Empty or null tokens are logged but never stored or notified.
        if(!TextUtils.isEmpty(token)) {
            HuaWeiPushConnection.getInstance().setToken(token)
                    .notifyToken(context);
        }
    }
}
