package com.youzan.meiye.ui.verifycode;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the verify-code rows: a tap on "send" asks the listener for a code unless a countdown
 * runs; {@link #startCountdown()} (once the code is sent) counts a minute down by the second.
 */
public abstract class CountdownView extends LinearLayout {

    public interface OnRequestCodeListener {
        void onRequestCode();
    }

    private final CountDownTimer timer;
    private boolean counting;
    private OnRequestCodeListener listener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One minute in one-second steps; onTick is given the milliseconds left.
        timer = new CountDownTimer(DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Cleared before the subclass callback, so a tap handled in onCountdownFinished
                // can already request a new code.
                counting = false;
                onCountdownFinished();
            }
        };
    }

    public void setOnRequestCodeListener(OnRequestCodeListener listener) {
        this.listener = listener;
    }

    /** The send button's tap: asks for a code, except while a countdown runs. */
    protected void requestCode() {
        if (!counting && listener != null) {
            listener.onRequestCode();
        }
    }

    public void startCountdown() {
        // Set before the timer starts, so a tap during the countdown never asks for a second code.
        counting = true;
        timer.start();
    }

    public void stopCountdown() {
        timer.cancel();
        counting = false;
        // A manual stop calls onCountdownFinished itself, so subclasses return to their idle state
        // the same way as at the natural end.
        onCountdownFinished();
    }

    public boolean isCounting() {
        return counting;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onCountdownFinished is not called here. counting is cleared so that a reattached row can
        // request a code again.
        timer.cancel();
        counting = false;
    }

    protected abstract void onCountdownTick(long millisUntilFinished);

    protected abstract void onCountdownFinished();

    public abstract String getVerifyCode();
}
