package com.youzan.meiye.core;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * The app's Application under Robolectric, which takes "Test" + the manifest's application class
 * from the test class path. Robolectric makes a new Application for every test in one JVM, while
 * the process-wide holders the start fills (AppSdk, AppHolder, the account module) refuse or
 * ignore a second start; they are emptied first, so each test's application starts as the app
 * does on a device. The device's install id (the analytics device id the start hands the account
 * module) is "pad-001", the device the tests speak for. Tinker keeps the process name it looked up
 * at the start (to tell the main process); tests that set the process up afterwards (the hot
 * patch's) have it looked up again.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // The holders are emptied before super.onCreate() fills them again. A second start in the
        // same JVM would otherwise be refused or ignored, and the previous test's application
        // would stay in them.
        clear("com.youzan.meiye.base.AppSdk", "instance");
        clear("com.youzan.meiye.base.AppHolder", "instance");
        clear("com.youzan.mobile.account.AccountManager", "instance");
        // This is written before super.onCreate(), which hands this device id to the account
        // module.
        getSharedPreferences("zan_analytics", Context.MODE_PRIVATE).edit()
                .putString("device_id", "pad-001").commit();
        super.onCreate();
        // This is cleared after the start, so Tinker looks the process name up again for tests
        // that set the process up later.
        clear("com.tencent.tinker.loader.shareutil.ShareTinkerInternals", "processName");
    }

    /**
     * Sets a static field to null by reflection. A missing class or field fails the start with
     * IllegalStateException, so no test runs on left-over state.
     */
    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
