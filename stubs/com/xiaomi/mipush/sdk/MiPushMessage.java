package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** Stand-in for MiPush's message (the MiPush SDK can't be had here). */
public class MiPushMessage implements Serializable {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
