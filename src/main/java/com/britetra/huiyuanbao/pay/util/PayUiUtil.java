/*
 * Hands a payment result both to the calling screen, as its activity result, and to
 * Onecomm.deliver, and shows toasts on the UI thread; every result method goes through
 * returnResult.
 */
package com.britetra.huiyuanbao.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.Onecomm;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;

/** Hands a screen's result to the caller and shows short messages. */
public final class PayUiUtil {
    private PayUiUtil() {
    }

    /** The result goes into the screen's result (extra "result") and to Onecomm's listener. */
    public static void returnResult(Activity activity, OnecommPayRet ret) {
        Intent data = new Intent();
        data.putExtra("result", ret);
        // RESULT_OK is set for every result, so the caller tells success from failure only by the
        // extra.
        activity.setResult(Activity.RESULT_OK, data);
        Onecomm.deliver(ret);
    }

    public static void finishWithResult(Activity activity, OnecommPayRet ret) {
        returnResult(activity, ret);
        // setResult comes before finish so the result is in place when the screen closes.
        activity.finish();
    }

    public static void notifyPayResult(Activity activity, OnecommPayRet ret) {
        // Does the same as returnResult and leaves the screen open.
        returnResult(activity, ret);
    }

    public static void handlePayResult(Activity activity, OnecommPayRet ret) {
        returnResult(activity, ret);
    }

    public static void showMessage(final Activity activity, final String message) {
        // Posting to the UI thread lets this be called from any thread; the toast shows once the
        // main looper runs the task.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showTip(Activity activity, String message) {
        showMessage(activity, message);
    }

    /** Shows the text of a response code. */
    public static void showError(Activity activity, String code) {
        showMessage(activity, ErrorMessages.getMessage(code));
    }
}
