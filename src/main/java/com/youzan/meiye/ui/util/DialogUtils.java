/*
 * Forwards to DialogUtil: the two message methods show the dialog at once through
 * DialogUtil.showDialog, while viewDialog goes through DialogUtil.createDialog and returns a
 * dialog that is not yet on screen.
 */
package com.youzan.meiye.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.youzan.meiye.ui.text.DialogUtil;

/**
 * The dialog helper under the name the device and pay screens use; the dialogs are
 * {@link DialogUtil}'s.
 */
public final class DialogUtils {

    /**
     * Holds only static methods, so the constructor is private.
     */
    private DialogUtils() {
    }

    /**
     * Passes the eight arguments to DialogUtil.showDialog in the order it takes them.
     */
    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positive, CharSequence negative,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener,
                                         boolean cancelable) {
        return DialogUtil.showDialog(context, title, message, positive, negative, positiveListener,
                negativeListener, cancelable);
    }

    /** Shows a message dialog with one or two buttons. */
    public static AlertDialog messageDialog(Context context, CharSequence title, CharSequence message,
                                            CharSequence positive, CharSequence negative,
                                            DialogInterface.OnClickListener positiveListener,
                                            DialogInterface.OnClickListener negativeListener,
                                            boolean cancelable) {
        // Same call as showDialog above, so the two give identical dialogs for identical
        // arguments.
        return DialogUtil.showDialog(context, title, message, positive, negative, positiveListener,
                negativeListener, cancelable);
    }

    /** Builds, without showing, a dialog around the given view. */
    public static AlertDialog viewDialog(Context context, View view, CharSequence title,
                                         CharSequence positive, CharSequence negative,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener,
                                         boolean cancelable) {
        // The caller must call show on the result; the cancelable flag already governs both the
        // back key and taps outside, and the view stands alone as the body since no message is
        // passed.
        return DialogUtil.createDialog(context, view, title, positive, negative, positiveListener,
                negativeListener, cancelable);
    }
}
