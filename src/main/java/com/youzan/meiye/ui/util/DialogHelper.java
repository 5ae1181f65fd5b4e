/*
 * Passes dialog requests from its callers straight to DialogUtil.showDialog, so each call shows
 * the dialog at once and returns it.
 */
package com.youzan.meiye.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.youzan.meiye.ui.text.DialogUtil;

/**
 * The dialog helper under the name the pay screens use; the dialogs are {@link DialogUtil}'s.
 */
public final class DialogHelper {

    /**
     * Static use only; no instance can be made.
     */
    private DialogHelper() {
    }

    /**
     * Forwards all eight arguments in the same order; empty labels, the null title and the
     * cancelable flag are handled in DialogUtil.
     */
    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positive, CharSequence negative,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener,
                                         boolean cancelable) {
        return DialogUtil.showDialog(context, title, message, positive, negative, positiveListener,
                negativeListener, cancelable);
    }

    /**
     * Identical to showDialog above under a shorter name; both reach the same DialogUtil method
     * with the same arguments.
     */
    public static AlertDialog show(Context context, CharSequence title, CharSequence message,
                                   CharSequence positive, CharSequence negative,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnClickListener negativeListener,
                                   boolean cancelable) {
        return DialogUtil.showDialog(context, title, message, positive, negative, positiveListener,
                negativeListener, cancelable);
    }
}
