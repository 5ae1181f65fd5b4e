/*
 * Abstract horizontal layout for a verification-code field with a countdown. start() runs a
 * one-second CountDownTimer that sends each tick to the subclass's showCountDown and calls
 * resetButton when it finishes. While the countdown runs, the counting flag stops dispatchRequest
 * from reaching the listener, until the timer ends or reset() is called. Subclasses wire their
 * request control to dispatchRequest and return the typed text through getVerifyCode. Detaching
 * from the window cancels the timer and drops the listener.
 */
package com.youzan.meiye.ui.verifycode;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class VerifyCode extends LinearLayout {

    /**
     * Callback fired through dispatchRequest when a new code should be requested; it is not called
     * while a countdown is running.
     */
    public interface VerifyCodeListener {
        void onRequest();
    }

    private CountDownTimer timer;
    /**
     * True from start() until onFinish, reset() or detach; dispatchRequest checks it to ignore
     * requests mid-countdown.
     */
    private boolean counting = false;
    protected long countDownTime = DateUtils.MINUTE_IN_MILLIS;
    protected VerifyCodeListener listener;

    public VerifyCode(Context context) {
        super(context);
        initTimer(context);
    }

    public VerifyCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTimer(context);
    }

    public VerifyCode(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer(context);
    }

    /**
     * Only timers built after this call use the new length; a countdown already running keeps its
     * original duration.
     */
    public final void setCountDownTime(long countDownTimeInMillis) {
        this.countDownTime = countDownTimeInMillis;
    }

    private void initTimer(Context context) {
        // The timer is rebuilt on each start, so a setCountDownTime call takes effect at the
        // next start; the field default of one minute is used until then.
        timer = new CountDownTimer(countDownTime, DateUtils.SECOND_IN_MILLIS) {

            @Override
            public void onTick(long millisUntilFinished) {
                showCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                resetButton();
                counting = false;
            }
        };
    }

    public final void start() {
        // The running timer is cancelled before being replaced, otherwise the old one would keep
        // ticking into showCountDown alongside the new one.
        timer.cancel();
        initTimer(getContext());
        timer.start();
        counting = true;
    }

    public final void reset() {
        timer.cancel();
        counting = false;
        resetButton();
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        listener = null;
        counting = false;
    }

    public void setVerifyCodeListener(VerifyCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses call this from their request control; clicks during a countdown or with no
     * listener set do nothing.
     */
    protected void dispatchRequest() {
        if (listener != null && !counting) {
            listener.onRequest();
        }
    }

    /**
     * show count down
     *
     * @param millisUntilFinished count down remaining millis
     */
    protected abstract void showCountDown(long millisUntilFinished);

    protected abstract void resetButton();

    /**
     * get verify code
     */
    abstract public String getVerifyCode();
}
