/** Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which can't be had here: the share request. */
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req {
        /** Chat with a friend. */
        public static final int WXSceneSession = 0;
        /** Moments (timeline). */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
