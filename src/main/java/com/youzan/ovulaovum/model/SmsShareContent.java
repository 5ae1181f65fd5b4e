package com.youzan.ovulaovum.model;

import android.content.Context;

/**
 * Body of a text message to prefill in the SMS app.
 */
public class SmsShareContent {
    private final Context context;
    private final String body;

    /**
     * Holds values only. Nothing is checked here.
     */
    public SmsShareContent(Context context, String body) {
        this.context = context;
        this.body = body;
    }

    public Context getContext() {
        return context;
    }

    public String getBody() {
        return body;
    }
}
