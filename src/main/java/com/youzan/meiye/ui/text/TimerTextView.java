package com.youzan.meiye.ui.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that a timer updates: after {@link #start} it calls the listener once right away and then
 * every {@code stepMillis} until the end time has passed (one last call then). What the text shows
 * is the listener's business.
 */
public class TimerTextView extends TextView {

    public interface OnTimerListener {
        /** @param tick 0 on the first call, then 1, 2, ... */
        void onTimer(long endMillis, long stepMillis, int tick);
    }

    /**
     * Main looper, so every step after the first runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimerListener listener;
    private long endMillis;
    private long stepMillis;
    private int tick;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimer(endMillis, stepMillis, tick);
            }
            tick++;
            // The check comes after the call, so the listener still runs once after the end has
            // passed. An end time already past gives exactly one call, tick 0.
            if (System.currentTimeMillis() < endMillis) {
                handler.postDelayed(this, stepMillis);
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimerListener(OnTimerListener listener) {
        this.listener = listener;
    }

    /** Starts over, ending at {@code endMillis} (wall-clock time), a call each {@code stepMillis}. */
    public void start(long endMillis, long stepMillis) {
        // Drops any pending step, so a restart never leaves two chains posting.
        handler.removeCallbacks(step);
        this.endMillis = endMillis;
        // At least 1 ms, so a zero or negative step cannot repost with no delay at all.
        this.stepMillis = Math.max(stepMillis, 1L);
        tick = 0;
        step.run();
    }

    public void stop() {
        handler.removeCallbacks(step);
    }

    /** Stops the timer and drops the listener. */
    public void destroy() {
        stop();
        listener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only stops posting. The listener stays, and start must be called again after the view is
        // reattached.
        stop();
    }
}
