package com.youzan.fringe.method;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A call from page script, as the page sends it to the bridge:
 * {"method": "doAction", "params": {...}, "callbackId": "..."}; params may also come as a JSON string.
 */
public class JsMethod {
    @SerializedName("method")
    public String name;

    @SerializedName("params")
    public JsonElement params;

    @SerializedName("callbackId")
    public String callbackId;
}
