package com.youzan.pay.channel_sdk.callback;

import java.util.Map;

/** Hears the end of YouzanPOS.init: "result" (Boolean) and, on failure, "info" (why). */
public interface InitCallback {
    /**
     * Values are Objects, so cast "result" to Boolean before testing it.
     */
    void onResult(Map<String, Object> data);
}
