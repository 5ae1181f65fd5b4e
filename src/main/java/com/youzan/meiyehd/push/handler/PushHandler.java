/*
 * Contract for handling an incoming push message with a context.
 */
package com.youzan.meiyehd.push.handler;

import android.content.Context;

import com.youzan.meiye.commonapi.model.PushEntity;

public interface PushHandler {
    void onPush(Context context, PushEntity pushEntity);
}
