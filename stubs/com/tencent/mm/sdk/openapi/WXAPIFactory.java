/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which can't be had here: WeChat is not on
 * this host, so each request the app sends is kept (sentRequests) instead of handed to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {
    private static final List<SendMessageToWX.Req> SENT = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (appId == null || appId.isEmpty() || req == null || req.message == null) {
                    return false;
                }
                SENT.add(req);
                return true;
            }
        };
    }

    /** The requests sent so far, oldest first. */
    public static List<SendMessageToWX.Req> sentRequests() {
        return new ArrayList<>(SENT);
    }
}
