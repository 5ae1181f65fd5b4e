/** Stand-in for the Weibo SDK v3 (com.sina.weibo.sdk), which can't be had here: text to share. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
