package com.youzan.meiyehd.push;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.youzan.meiye.commonapi.model.PushEntity;
import com.youzan.meiyehd.push.handler.PushHandler;
import com.youzan.meiyehd.push.handler.PushHandlerImpl;
import com.youzan.mobile.push.MessageProcessor;
import com.youzan.mobile.zanlog.Logger;
import com.youzan.zanpush.BusinessMessageProcessor;

/**
 * The app's processor of push messages, given to the push SDKs when they are started
 * (ModuleEventReceiver): each message's content is the JSON of a PushEntity, handed to the push handler.
 * Of the mobile.push channels' messages, MiPush's and Huawei's are left out: zanpush's receivers
 * of the same broadcasts hand them over.
 */
public class PushSdkInitializer implements BusinessMessageProcessor, MessageProcessor {
    private static final String TAG = "PushSdkInitializer";

    /**
     * One handler for the whole life of this processor.
     */
    private final PushHandler pushHandler = new PushHandlerImpl();

    @Override
    public void newMessage(Context context, String content, String passway) {
        Logger.log(TAG, "push from %s: %s", passway, content);
        PushEntity pushEntity;
        // Malformed JSON is only logged and the message dropped. Gson gives null for null or empty
        // content, hence the null check below.
        try {
            pushEntity = new Gson().fromJson(content, PushEntity.class);
        } catch (JsonParseException e) {
            Logger.log(TAG, "not a push entity: %s", e.getMessage());
            return;
        }
        if (pushEntity != null) {
            pushHandler.onPush(context, pushEntity);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, String messageData, String passway) {
        // Pass-through, arrived and clicked messages all go through the same filter to newMessage.
        fromMobilePush(context, messageData, passway);
    }

    @Override
    public void onNotificationMessageArrived(Context context, String messageData, String passway) {
        fromMobilePush(context, messageData, passway);
    }

    @Override
    public void onNotificationMessageClicked(Context context, String messageData, String passway) {
        fromMobilePush(context, messageData, passway);
    }

    @Override
    public String parseUID(String data) {
        // The Kotlin interface's default body, reached through DefaultImpls from Java.
        return MessageProcessor.DefaultImpls.parseUID(this, data);
    }

    private void fromMobilePush(Context context, String messageData, String passway) {
        // MiPush and Huawei messages are skipped because zanpush's receivers already hand them
        // over, so each is handled once. Every other passway goes on.
        if (!"xiaomi".equals(passway) && !"huawei".equals(passway)) {
            newMessage(context, messageData, passway);
        }
    }
}
