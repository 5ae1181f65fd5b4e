package com.youzan.meiye.ui.toast;

import android.support.annotation.StringRes;

import com.youzan.meiye.ui.text.ToastUtil;

/**
 * The toast helper under the name the income, member and subscribe screens use; it shows through
 * {@link ToastUtil}.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Only forwards: the empty-text, main-thread and replace-the-last rules all come from
     * ToastUtil.
     */
    public static void show(@StringRes int resId) {
        ToastUtil.show(resId);
    }

    public static void show(CharSequence text) {
        ToastUtil.show(text);
    }

    public static void showText(CharSequence text) {
        ToastUtil.show(text);
    }
}
