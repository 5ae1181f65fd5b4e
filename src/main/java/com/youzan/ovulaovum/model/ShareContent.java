package com.youzan.ovulaovum.model;

import android.content.Context;

/**
 * Text to copy to the clipboard, with whether and what to toast afterwards.
 */
public class ShareContent {
    private final Context context;
    private final String text;
    /**
     * Shows a toast by default.
     */
    private boolean showToast = true;
    private String toastMessage;

    public ShareContent(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public ShareContent setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    /**
     * Empty or null shows the default "copied" message.
     */
    public String getToastMessage() {
        return toastMessage;
    }

    /**
     * Null or empty keeps the default "copied" message.
     */
    public ShareContent setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
        return this;
    }
}
