package com.youzan.meiye.core.aop;

import android.content.Context;
import android.os.SystemClock;

/**
 * The guards the aspects put around a screen's actions, for code that runs them directly: the
 * shop-validity check ({@link ShopValidChecker}, @MeiyeCheckShopValid) and, for {@link #run}, the
 * single-click guard (@MeiyeSingleClick: a second run of the same action within
 * {@link #CLICK_INTERVAL_MS} is dropped, as a double tap would start it twice).
 */
public final class AopRunner {

    /** Runs closer together than this count as one click. */
    public static final long CLICK_INTERVAL_MS = 1000L;

    public interface Callback {
        void run();
    }

    public interface Task {
        void execute();
    }

    /**
     * The last accepted task class and when it ran, shared by all screens and guarded by the class
     * lock.
     */
    private static Class<?> lastTask;
    private static long lastRunAt;

    private AopRunner() {
    }

    /** Runs the callback once the shop is found open and valid. */
    public static void checkAndRun(Context context, final Callback callback) {
        ShopValidChecker.checkShopValid(context, new ShopValidChecker.ShopValidCallback() {
            @Override
            public void onShopValid() {
                callback.run();
            }
        });
    }

    /**
     * Runs the task once the shop is found open and valid, unless the same task ran less than
     * {@link #CLICK_INTERVAL_MS} before.
     */
    public static void run(Context context, final Task task) {
        // elapsedRealtime does not jump when the wall clock is changed, so the interval stays
        // true.
        long now = SystemClock.elapsedRealtime();
        synchronized (AopRunner.class) {
            // The same class counts as the same action: runs at 0 and 800 ms keep only the first;
            // at 0 and 1200 ms both run. A dropped run does not move lastRunAt, so 0, 800, 1100
            // runs the first and third.
            if (task.getClass() == lastTask && now - lastRunAt < CLICK_INTERVAL_MS) {
                return;
            }
            // Recorded before the shop check, so a run the check blocks still counts toward the
            // interval.
            lastTask = task.getClass();
            lastRunAt = now;
        }
        ShopValidChecker.checkShopValid(context, new ShopValidChecker.ShopValidCallback() {
            @Override
            public void onShopValid() {
                task.execute();
            }
        });
    }
}
