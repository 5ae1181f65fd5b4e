/*
 * Builds and shows a confirm-or-cancel dialog in code, keeping at most one open through a static
 * reference that show replaces and dismiss clears.
 */
package com.britetra.huiyuanbao.pay.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The "leave the payment?" question of the amount screen: one dialog at a time. */
public final class ConfirmDialogHelper {
    private static Dialog dialog;

    private ConfirmDialogHelper() {
    }

    public static void show(Activity activity, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        // Closes any dialog still open before building the next, so a second show never leaves two
        // on screen.
        dismiss();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        message.setText("确定退出收款？");
        layout.addView(message);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        // The button runs only the caller's listener, and the dialog stays up until dismiss is
        // called.
        confirm.setOnClickListener(onConfirm);
        layout.addView(confirm);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(onCancel);
        layout.addView(cancel);
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        // The back key and outside taps cannot close it, so only the buttons decide.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
