/*
 * Base screen that fixes the start-up order for subclasses and hides the soft keyboard on taps
 * outside a focused text field. onCreate builds the fragment switcher and the view finder, then
 * calls initBeforeLayout, sets the layout unless getLayoutId returns 0, and then calls initView
 * and initData. Subclasses can rely on both helpers existing before any hook runs. The keyboard
 * check runs on each touch release unless setKeyboardHideDisabled(true) was called.
 */
package com.youzan.meiye.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.youzan.meiye.base.FragmentSwitcher;
import com.youzan.meiye.base.ViewFinder;
import com.youzan.meiye.base.utils.IntentUtils;
import com.youzan.mobile.zanlog.ZanLog;

public abstract class BaseActivity extends AppCompatActivity {
    protected final String tag = getClass().getSimpleName();

    protected FragmentSwitcher navigator;
    private ViewFinder presenterManager;

    private boolean keyboardHideDisabled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no saved
        // fragment or view state after the activity is recreated.
        super.onCreate(null);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        navigator = new FragmentSwitcher(getSupportFragmentManager());
        presenterManager = new ViewFinder(this);
        initBeforeLayout();
        int layoutId = getLayoutId();
        // A subclass that builds its views in code returns 0 here and skips setContentView.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
        initData();
    }

    protected ViewFinder getPresenterManager() {
        return presenterManager;
    }

    protected abstract void initBeforeLayout();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public void setKeyboardHideDisabled(boolean keyboardHideDisabled) {
        this.keyboardHideDisabled = keyboardHideDisabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // The check runs only when the finger lifts, so drags and scrolls that start on the field
        // do not hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (!keyboardHideDisabled && shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because shouldHideKeyboard returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
            }
            handled = super.dispatchTouchEvent(ev);
        } else {
            // Other events go straight to the window and then to onTouchEvent, bypassing
            // super.dispatchTouchEvent, so onUserInteraction is not called for ACTION_DOWN.
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handled;
    }

    // True when the focused view is an EditText and the touch lies outside its bounds
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        boolean shouldHideKeyboard = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside: with
            // left 100 and width 200, right is 300, and x = 300 hides the keyboard.
            shouldHideKeyboard = !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return shouldHideKeyboard;
    }

    protected FragmentSwitcher getNavigator() {
        return navigator;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZanLog.log(tag, "onNewIntent Intent Data= " + IntentUtils.toLogString(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
