package com.youzan.cashier.support;

import android.content.Context;

import com.youzan.cashier.support.utils.PrinterConfigStorage;
import com.youzan.meiye.core.AppBackEnd;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertTrue;

/** What the device tests share: results on the calling thread, the back end, the device list. */
final class CashierTestSupport {

    /** Rx results the library hands to the main thread come on the thread that made them. */
    static void resultsOnCallingThread() {
        // The hook is reset first because RxAndroidPlugins refuses a second registration.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                // immediate() runs each action at once on the thread that schedules it.
                return Schedulers.immediate();
            }
        });
        // AndroidSchedulers keeps its main-thread scheduler, so it is reset to read the new hook.
        AndroidSchedulers.reset();
    }

    /** Back to the main thread, so tests that run later in this JVM get their results there. */
    static void resultsOnMainThread() {
        RxAndroidPlugins.getInstance().reset();
        // With no hook registered, the main-thread scheduler is the looper's again.
        AndroidSchedulers.reset();
    }

    /** The hosts of the app's host map, which the library calls through the app's client, go to the run's server. */
    static void backEnd(final MockWebServer server) {
        AppBackEnd.point(RuntimeEnvironment.getApplication(), server);
    }

    /** No receipt engine was downloaded: the one the app ships lays receipts out. */
    static void useBuiltInReceiptEngine(Context context) {
        PrinterConfigStorage.Companion.getInstance().saveFilePath(context, "");
    }

    static void removeAllDevices() {
        // 0xFF is passed as the type mask.
        for (DeviceInfo info : DeviceManager.getInstance().getDevices(0xFF)) {
            DeviceManager.getInstance().removeDevice(info);
        }
    }

    /** Waits, running the main looper (where bound services connect), until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 250 times at 20 ms, about 5 seconds, and stops as soon as the condition
        // holds.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
        // Checks one last time, so a condition that became true on the final sleep still passes.
        assertTrue("timed out", condition.call());
    }

    private CashierTestSupport() {
    }
}
