/*
 * Every public method here ends in the private build, which turns its arguments into an
 * AlertDialog; the show-style methods then pass that dialog through show, while createDialog and
 * createCustomDialog hand it back as built. The many entry points differ only in name and in how
 * many arguments they take: the eight-argument forms all forward unchanged to the full showDialog,
 * and the four-argument forms go through the short showDialog, which fills in no title, no second
 * button and no second listener. The cancelable flag is the one setting that reaches the dialog
 * beyond its content, governing both the back key and taps outside.
 */
package com.youzan.meiye.ui.text;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Alert dialogs of the app: a title (optional), a message or a custom view, one or two buttons.
 * A button with an empty label is left out; a null listener only closes the dialog. The show*
 * methods show the dialog and return it; the create* methods return it unshown.
 */
public final class DialogUtil {

    /**
     * Only static methods are meant to be used; the private constructor keeps any instance from
     * being made.
     */
    private DialogUtil() {
    }

    /**
     * Shows a text dialog with no custom view; every other show method here ends in this one.
     */
    public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positive, CharSequence negative,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener,
                                         boolean cancelable) {
        return show(build(context, title, message, null, positive, negative,
                positiveListener, negativeListener, cancelable));
    }

    /**
     * Single-button form: for example showDialog(ctx, "Saved", "OK", null, true) reaches build
     * with a null title and a null negative label, so the dialog has just the message and one OK
     * button, and the back key or a tap outside closes it too.
     */
    public static AlertDialog showDialog(Context context, CharSequence message, CharSequence positive,
                                         DialogInterface.OnClickListener positiveListener,
                                         boolean cancelable) {
        return showDialog(context, null, message, positive, null, positiveListener, null, cancelable);
    }

    /**
     * This and the other eight-argument show methods (showConfirm, showAlertDialog, showAlert,
     * showMessageDialog) pass their arguments in the same order to the full showDialog, so they
     * differ from it in name only.
     */
    public static AlertDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positive, CharSequence negative,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener,
                                                boolean cancelable) {
        return showDialog(context, title, message, positive, negative, positiveListener, negativeListener,
                cancelable);
    }

    /**
     * This and the other four-argument forms (showAlertDialog, showMessageDialog, showTipDialog)
     * go through the short showDialog, so they never get a title or a second button.
     */
    public static AlertDialog showConfirmDialog(Context context, CharSequence message, CharSequence positive,
                                                DialogInterface.OnClickListener positiveListener,
                                                boolean cancelable) {
        return showDialog(context, message, positive, positiveListener, cancelable);
    }

    public static AlertDialog showConfirm(Context context, CharSequence title, CharSequence message,
                                          CharSequence positive, CharSequence negative,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener,
                                          boolean cancelable) {
        return showDialog(context, title, message, positive, negative, positiveListener, negativeListener,
                cancelable);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                              CharSequence positive, CharSequence negative,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener,
                                              boolean cancelable) {
        return showDialog(context, title, message, positive, negative, positiveListener, negativeListener,
                cancelable);
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence message, CharSequence positive,
                                              DialogInterface.OnClickListener positiveListener,
                                              boolean cancelable) {
        return showDialog(context, message, positive, positiveListener, cancelable);
    }

    public static AlertDialog showAlert(Context context, CharSequence title, CharSequence message,
                                        CharSequence positive, CharSequence negative,
                                        DialogInterface.OnClickListener positiveListener,
                                        DialogInterface.OnClickListener negativeListener,
                                        boolean cancelable) {
        return showDialog(context, title, message, positive, negative, positiveListener, negativeListener,
                cancelable);
    }

    public static AlertDialog showMessageDialog(Context context, CharSequence title, CharSequence message,
                                                CharSequence positive, CharSequence negative,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener,
                                                boolean cancelable) {
        return showDialog(context, title, message, positive, negative, positiveListener, negativeListener,
                cancelable);
    }

    public static AlertDialog showMessageDialog(Context context, CharSequence message, CharSequence positive,
                                                DialogInterface.OnClickListener positiveListener,
                                                boolean cancelable) {
        return showDialog(context, message, positive, positiveListener, cancelable);
    }

    public static AlertDialog showTipDialog(Context context, CharSequence message, CharSequence positive,
                                            DialogInterface.OnClickListener positiveListener,
                                            boolean cancelable) {
        return showDialog(context, message, positive, positiveListener, cancelable);
    }

    /**
     * Unlike the show methods, this returns the dialog without calling show, so the caller can
     * still change it and must show it; the message is passed as null, so the given view is the
     * whole body under the optional title.
     */
    public static AlertDialog createDialog(Context context, View view, CharSequence title,
                                           CharSequence positive, CharSequence negative,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener,
                                           boolean cancelable) {
        return build(context, title, null, view, positive, negative, positiveListener, negativeListener,
                cancelable);
    }

    /**
     * Hands its arguments on to createDialog unchanged, so it too returns an unshown dialog.
     */
    public static AlertDialog createCustomDialog(Context context, View view, CharSequence title,
                                                 CharSequence positive, CharSequence negative,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener,
                                                 boolean cancelable) {
        return createDialog(context, view, title, positive, negative, positiveListener, negativeListener,
                cancelable);
    }

    /**
     * No public method passes both a message and a view: the show paths give a null view and the
     * create paths a null message. Title and message are set only when present, checked with
     * TextUtils.isEmpty, so null and "" are treated alike.
     */
    private static AlertDialog build(Context context, CharSequence title, CharSequence message, View view,
                                     CharSequence positive, CharSequence negative,
                                     DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener,
                                     boolean cancelable) {
        // setCancelable(false) keeps the back key from closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        // With both labels empty the dialog has no button at all; if cancelable is also false,
        // neither the back key nor a tap outside closes it, and it stays open until code dismisses
        // it.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        AlertDialog dialog = builder.create();
        // Set after create because the builder has no such setting; tying it to the same flag
        // makes a tap outside close the dialog exactly when the back key can.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Shows the dialog and returns that same object, so a caller can keep it and dismiss it later.
     */
    private static AlertDialog show(AlertDialog dialog) {
        dialog.show();
        return dialog;
    }
}
