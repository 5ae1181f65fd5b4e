package com.youzan.pay.channel_sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.youzan.pay.channel_sdk._8583.IsoCodes;
import com.youzan.pay.channel_sdk.bean.PayResult;

/**
 * Ends a sale screen with its result: an approved sale keeps the result the screen set, any other
 * goes back as RESULT_CANCELED with the "result" extra; the outcome is shown as a toast.
 */
public final class ResultNavigator {
    private ResultNavigator() {
    }

    public static void showResult(Activity activity, PayResult result) {
        boolean ok = "00".equals(result.getRetCode());
        // An approved sale sets no result here, so whatever the screen set before stays.
        if (!ok) {
            Intent data = new Intent();
            data.putExtra("result", result);
            activity.setResult(Activity.RESULT_CANCELED, data);
        }
        // A failure shows the host's message, or the text for its code when there is none.
        String text = ok ? "交易成功" : (result.getRetMsg() != null ? result.getRetMsg() : IsoCodes.getDescription(result.getRetCode()));
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
