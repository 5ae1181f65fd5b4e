/*
 * Wraps one Dialog built in the constructor: no title, a transparent window, a spinner and an
 * optional message. Showing and dismissing check the dialog's own showing state, so callers need
 * not track it.
 */
package com.youzan.meiye.ui.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner (with an optional message) over the screen while a request runs. Showing it again
 * while it shows, or hiding it when hidden, does nothing; it is not shown over a finishing
 * activity.
 */
public class LoadingDialog {

    private final Activity activity;
    private final Dialog dialog;

    public LoadingDialog(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(activity));
        // A null or empty message adds no text view, leaving the spinner alone.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            content.addView(messageView);
        }
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background leaves only the spinner and message visible, with no
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // cancelable governs the back key; a tap outside never closes the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        // The show is skipped, not deferred, once the activity is finishing.
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
