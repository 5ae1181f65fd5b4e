package com.youzan.meiye.ui.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.meiye.base.AppHolder;

/**
 * Short toasts from anywhere in the app, on the application context that {@link AppHolder} holds.
 * A new toast replaces the one still showing; calls off the main thread are posted to it; an empty
 * text shows nothing.
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Only read and written in showNow, which always runs on the main thread.
     */
    private static Toast current;

    private ToastUtil() {
    }

    public static void show(@StringRes int resId) {
        // The string is looked up on the calling thread; an empty string resource shows nothing.
        show(context().getString(resId));
    }

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A toast needs a looper thread. Posting lets worker threads call this method and keeps
        // all access to current on one thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    public static void showToast(@StringRes int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showRes(@StringRes int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showError(@StringRes int resId) {
        show(resId);
    }

    public static void toastShort(@StringRes int resId) {
        show(resId);
    }

    private static void showNow(CharSequence text) {
        // Cancelling the toast still showing stops quick calls from queueing up one after another.
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
        current.show();
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }
}
