/** Stand-in for the Weibo SDK v3 (com.sina.weibo.sdk), which can't be had here: a post to share. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject mediaObject;
}
