/** Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which can't be had here: an image to share. */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
