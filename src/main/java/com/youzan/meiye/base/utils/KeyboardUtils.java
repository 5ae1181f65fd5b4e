package com.youzan.meiye.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view (or for the focused view of an activity).
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Focuses the view and opens the keyboard on it. */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The input method only opens for the view that holds focus, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = manager(view.getContext());
        if (imm != null) {
            // With SHOW_IMPLICIT the system may still decline to open the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftKeyboard(View view) {
        showKeyboard(view);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /** Closes the keyboard opened for the view's window. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = manager(view.getContext());
        if (imm != null) {
            // A view that is not attached has a null window token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Closes the keyboard of the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        // With nothing focused, the decor view still carries the activity's window token, so the
        // keyboard still closes.
        hideKeyboard(focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideKeyboardFrom(View view) {
        hideKeyboard(view);
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
