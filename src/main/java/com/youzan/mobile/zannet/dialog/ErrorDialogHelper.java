/*
 * Reports a NetException to the user, either as an alert dialog or as a toast. show picks the path
 * from the error code. For the dialog path, showDialog calls createDialog to build an AppCompat
 * AlertDialog, then calls setButtonColors to attach an on-show listener that recolours the
 * buttons. It shows the dialog only when the context is an Activity that is not finishing. The
 * listener must be registered before show is called, because the buttons are only styled once the
 * dialog appears.
 */
package com.youzan.mobile.zannet.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.mobile.zannet.R;
import com.youzan.mobile.zannet.exception.NetException;

public class ErrorDialogHelper {

    public static void show(NetException e, final Context context) {
        // The code is tested as decimal text: 14101 becomes "14101", which starts with "141", so
        // it gets a dialog. 1101 and -141 do not match and fall to the toast.
        if (String.valueOf(e.code).startsWith("141")) {
            // There is no title and the exception message is the body. Because the positive text
            // is non-null, createDialog adds a positive button. The negative and neutral buttons
            // are left out, and the dialog can be cancelled.
            showDialog(context, null, e.getMessage(), "",
                    null, null, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The click is reported to the Sensors Analytics auto-track helper
                            // after the dialog has already been dismissed.
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, null, null,
                    true);
        } else {
            // A toast works with any Context, so non-Activity callers still see the message here.
            // The dialog path, by contrast, needs an Activity.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 使用Builder模式构建Dialog
     * 所有参数的非空性通过注解处理
     *
     * @param context             context
     * @param title               title
     * @param message             message
     * @param positiveButtonText  positive button text
     * @param negativeButtonText  negative button text
     * @param neutralButtonText   neutral button text
     * @param positiveListener    positive button click listener
     * @param negativeListener    negative button click listener
     * @param neutralListener     neutral button click listener
     * @param isDialogCancellable whether the dialog is cancellable
     */
    private static void showDialog(@NonNull Context context,
                                   @Nullable String title, @Nullable CharSequence message,
                                   @Nullable String positiveButtonText, @Nullable String negativeButtonText,
                                   @Nullable String neutralButtonText,
                                   @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener negativeListener,
                                   @Nullable DialogInterface.OnClickListener neutralListener, @NonNull boolean isDialogCancellable) {
        AlertDialog dialog = createDialog(context, title, message,
                positiveButtonText, negativeButtonText, neutralButtonText,
                positiveListener, negativeListener, neutralListener, isDialogCancellable);
        // This must run before show, since an OnShowListener set afterwards would not fire for
        // that showing.
        setButtonColors(dialog, context);
        // With a non-Activity or finishing context, the dialog is built but silently never shown,
        // and no toast is used in its place.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    private static AlertDialog createDialog(@NonNull Context context,
                                            @Nullable String title, @Nullable CharSequence message,
                                            @Nullable String positiveButtonText, @Nullable String negativeButtonText,
                                            @Nullable String neutralButtonText,
                                            @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener negativeListener,
                                            @Nullable DialogInterface.OnClickListener neutralListener, @NonNull boolean isDialogCancellable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(isDialogCancellable);
        // Each button is added only when its text is non-null, so an empty string still produces a
        // button.
        if (positiveButtonText != null)
            builder.setPositiveButton(positiveButtonText, positiveListener);
        if (neutralButtonText != null)
            builder.setNeutralButton(neutralButtonText, neutralListener);
        if (negativeButtonText != null)
            builder.setNegativeButton(negativeButtonText, negativeListener);
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);

        return builder.create();
    }

    private static void setButtonColors(AlertDialog dialog, Context context) {
        final AlertDialog dialogInner = dialog;
        final Context contextInner = context;
        // getButton is read inside onShow because the dialog's button views are only laid out once
        // the dialog is showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogInner.getButton(
                        DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(contextInner.getResources().getColor(R.color.dialog_negative));

                dialogInner.getButton(
                        DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(contextInner.getResources().getColor(R.color.dialog_positive));
            }
        });
    }
}
