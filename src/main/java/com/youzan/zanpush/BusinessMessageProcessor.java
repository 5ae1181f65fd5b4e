package com.youzan.zanpush;

import android.content.Context;

/**
 * Takes the raw content of a push message, as a vendor channel delivered it.
 */
public interface BusinessMessageProcessor {
    /**
     * @param content the message's content (pass-through payload or notification content)
     * @param passway the channel it came through: "xiaomi", "huawei" or "getui"
     */
    void newMessage(Context context, String content, String passway);
}
