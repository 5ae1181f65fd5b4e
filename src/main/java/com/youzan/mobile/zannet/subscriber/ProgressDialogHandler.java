/*
 * Handler that manages a progress dialog on behalf of ProgressSubscriber through SHOW and DISMISS
 * messages. On show, it lazily creates a ProgressDialog, but only for an Activity context. It then
 * displays the dialog and swaps in a custom spinner layout. On dismiss, it closes the dialog and
 * drops the reference, so the next show builds a new one. The no-argument Handler constructor
 * binds to the Looper of the thread that constructs it, which is where these messages run.
 */
package com.youzan.mobile.zannet.subscriber;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.mobile.zannet.R;

import java.lang.ref.WeakReference;

class ProgressDialogHandler extends Handler {
    private ProgressDialog progressDialog;
    private Context context;

    ProgressDialogHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                showDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissDialog();
                break;
            default:
                break;
        }
    }
    /**
     * 显示ProgressDialog
     */
    private void showDialog() {
        if (progressDialog == null) {
            createDialog();
        }
        // 非Activity的context无法创建dialog
        if (context == null || progressDialog == null) return;
        if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
            progressDialog.show();
            // The content view is replaced after show, swapping the default progress layout for
            // the custom one, and the text is empty.
            progressDialog.setContentView(createContentView(context, ""));
        }
    }

    private void createDialog(){
        if (context instanceof Activity) {
            Activity act = new WeakReference<>((Activity) context).get();
            progressDialog = new ProgressDialog(act, R.style.DialogControl);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // 设置取消按钮,让用户可以取消
            progressDialog.setCancelable(true);
        }
    }

    /**
     * 隐藏ProgressDialog
     */
    private void dismissDialog() {
        // If the dialog is not showing or the Activity is finishing, nothing happens and the
        // reference is kept.
        if (progressDialog != null && progressDialog.isShowing() && context instanceof Activity && !((Activity)context).isFinishing()) {
            progressDialog.dismiss();
            // Clearing the reference makes the next SHOW message create a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Builds a horizontal row holding a spinner using the progress_holo drawable, followed by
     * white message text on the bg_progress background.
     */
    private View createContentView(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);
        layout.setBackgroundResource(R.drawable.bg_progress);
        layout.setPadding(10, 10, 10, 10);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        ProgressBar bar = new ProgressBar(context);
        LinearLayout.LayoutParams barParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bar.setLayoutParams(barParam);
        bar.setIndeterminate(false);
        bar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_holo));

        TextView view = new TextView(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(param);
        view.setPadding(10, 0, 0, 0);
        view.setText(message);
        view.setTextColor(Color.WHITE);

        layout.addView(bar);
        layout.addView(view);

        return layout;
    }

    /**
     * The message what-codes that handleMessage dispatches on; any other value is ignored.
     */
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;
}
