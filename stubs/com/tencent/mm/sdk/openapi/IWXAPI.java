/** Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which can't be had here. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean sendReq(SendMessageToWX.Req req);
}
