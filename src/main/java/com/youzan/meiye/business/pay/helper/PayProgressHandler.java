/*
 * Shows a full-screen, non-cancellable progress dialog on an Activity while a payment runs, and
 * drives a countdown that reports to a listener. Callers post show and dismiss requests as
 * messages 1 and 2, so the dialog and the timer are handled on this Handler's looper thread.
 * Showing starts a CountDownTimer that ticks each second, calls onWarning on every tick after the
 * fifth, and calls onTimeout when the time runs out. Dismissing cancels and drops both the timer
 * and the dialog. A transparent full-screen layer in the dialog reports touches through
 * onAreaTouched.
 */
package com.youzan.meiye.business.pay.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.business.R;

import java.lang.ref.WeakReference;

public class PayProgressHandler extends Handler {

    private PayProgressListener listener;
    /**
     * Total countdown length in milliseconds, handed to CountDownTimer.
     */
    private int timeoutMillis;    //ms
    /**
     * Counts the ticks since the last show, where it is reset to zero; it decides when onWarning
     * starts.
     */
    private int tickCount;
    private CountDownTimer countDownTimer;
    private Dialog progressDialog;
    private Context context;
    /**
     * Screen rectangle in which touches are reported. Left and top stay 0, while right and bottom
     * are set to the display size when the loading view is built.
     */
    private int touchLeft;
    private int touchTop;
    private int touchRight;
    private int touchBottom;

    public PayProgressHandler(Context context, int timeout) {
        timeoutMillis = timeout;
        this.context = context;
    }

    private void showDialog() {
        // Allows only one dialog at a time: a show request while progressDialog is set does
        // nothing, and neither does a context that is not an Activity.
        if (progressDialog == null && context != null && context instanceof Activity) {
            WeakReference<Activity> activityWeakReference = new WeakReference<>((Activity) context);
            Activity activity = activityWeakReference.get();
            // A finishing Activity gets no dialog.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            progressDialog = new Dialog(activity, R.style.DialogWithoutBimStyle);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            // A newly built Dialog is not showing yet, so this branch runs for every new dialog.
            if (!progressDialog.isShowing()) {
                tickCount = 0;
                if (countDownTimer == null) {
                    // Example: with timeoutMillis 30000, onTick runs about once a second; from the
                    // sixth tick on, onWarning fires each second until onFinish calls onTimeout.
                    countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tickCount++;
                            if (listener != null && tickCount > 5) {
                                listener.onWarning();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (listener != null) {
                                listener.onTimeout();
                            }
                        }
                    };
                }
                countDownTimer.start();
                if (!((Activity) context).isFinishing()) {
                    progressDialog.show();
                    // setContentView runs after show; the content is the centred label with a
                    // full-screen touch layer on top.
                    progressDialog.setContentView(createLoadingView(activity, context.getString(R.string.third_pay_loading_pay)));
                }
            }
            Window window = progressDialog.getWindow();
            //去掉内边距，让dialog铺满窗口
            window.getDecorView().setPadding(0, 0, 0, 0);
            // MATCH_PARENT width and height, together with the zero decor padding, make the dialog
            // cover the whole window, so the touch layer receives taps anywhere.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    public void requestShow() {
        // Posting a message lets this be called from any thread; the work itself runs in
        // handleMessage.
        sendEmptyMessage(1);
    }

    public void requestDismiss() {
        sendEmptyMessage(2);
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // dismiss is skipped for a finishing Activity, but the reference is cleared either
                // way, so the next show request builds a new dialog.
                if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            progressDialog = null;
        }
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showDialog();
                break;
            case 2:
                // Cancelling first stops onWarning and onTimeout from firing after dismissal;
                // nulling the field makes the next show build a new timer.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private View createLoadingView(Context context, String tag) {
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        //屏幕宽度
        int screenWidth = defaultDisplay.getWidth();
        //屏幕高度
        int screenHeight = defaultDisplay.getHeight();
        // The touch bounds cover the whole display and are read by the overlay's listener below.
        touchRight = screenWidth;
        touchBottom = screenHeight;

        RelativeLayout.LayoutParams params;

        RelativeLayout jhLoad = new RelativeLayout(context);
        jhLoad.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView textView = new TextView(context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_scan_pay_progress);
        textView.setText(tag);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        textView.setPadding(DensityUtil.dp2px(context, 15.0),
                DensityUtil.dp2px(context, 10.0),
                DensityUtil.dp2px(context, 15.0),
                DensityUtil.dp2px(context, 10.0));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        jhLoad.addView(textView);

        // Added after the label, this full-size view lies on top and takes every touch, because
        // its listener returns true.
        TextView touchView = new TextView(context);
        touchView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {

                // Raw coordinates are relative to the screen, so they are compared with the
                // display-size bounds. The strict comparisons exclude points exactly on an edge,
                // and each event in a gesture (down, move, up) can fire onAreaTouched.
                if (event.getRawX() > touchLeft && event.getRawX() < touchRight
                        && event.getRawY() > touchTop && event.getRawY() < touchBottom) {
                    if (listener != null) {
                        listener.onAreaTouched();
                    }
                }

                return true;
            }
        });
        jhLoad.addView(touchView);
        return jhLoad;
    }

    public void setListener(PayProgressListener listener) {
        this.listener = listener;
    }

    /**
     * onWarning repeats each second after the fifth tick, onTimeout fires once when the countdown
     * ends, and onAreaTouched fires for each touch event inside the bounds.
     */
    public interface PayProgressListener {
        void onWarning();
        void onTimeout();
        void onAreaTouched();
    }

}
