/*
 * Keeps one process-wide holder that bundles the application context, the app type config and a
 * debug flag. It is created once through init and fetched with getInstance. Package and
 * application info are read lazily from the package manager on first use and cached in fields. A
 * failed load leaves the field null, so the next call tries again, and the getters fall back to an
 * empty string or null.
 */
package com.youzan.meiye.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public class AppHolder {

    private final AppConfig config;

    private static AppHolder instance;

    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Throws until init has run, so code that may run before setup must not call this.
     */
    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException("app holder wasn't initialized");
        }
        return instance;
    }

    private final Context context;

    private boolean debug = false;

    private AppHolder(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * A second call throws IllegalStateException. Both checks run under the class lock, so two
     * threads can never each create an instance.
     */
    public static synchronized AppHolder init(@NonNull Context context, @NonNull AppConfig config) {
        if (instance != null) {
            throw new IllegalStateException("app holder was initialized");
        }
        synchronized (AppHolder.class) {
            if (instance != null) {
                throw new IllegalStateException("app holder was initialized");
            }
            // Storing the application context rather than the one passed in keeps the holder from
            // pinning an activity for the life of the process.
            instance = new AppHolder(context.getApplicationContext(), config);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    private PackageInfo packageInfo;

    private ApplicationInfo applicationInfo;

    public String getVersionName() {
        String ret = "";
        // Get the versionName from package info in this package context.
        if (packageInfo == null) {
            loadPackageInfo();
        }
        if (packageInfo != null) {
            ret = packageInfo.versionName;
            // A null or empty versionName both come back as the empty string.
            if (ret == null || ret.length() <= 0) {
                ret = "";
            }
        }

        return ret;
    }

    public String getMetaData(String key) {
        String meta=null;
        if (applicationInfo == null)
            loadApplicationInfo();
        if (applicationInfo != null) {
            // Reads from the manifest meta-data bundle loaded with GET_META_DATA; a key that is
            // not there gives null.
            meta=applicationInfo.metaData.getString(key);
        }
        return meta;
    }

    public String getPackageName() {
        String packageName = "";
        if (packageInfo == null)
            loadPackageInfo();
        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        }

        return packageName;
    }

    private void loadPackageInfo() {
        try {
            // Flags 0 loads only the basic package fields. Any exception is printed and leaves
            // packageInfo null.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadApplicationInfo() {
        try {
            // GET_META_DATA is needed for metaData to be filled in.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getString(@StringRes int resourceId) {
        return context.getString(resourceId);
    }

    /**
     * With a null config all four type checks answer false.
     */
    public boolean isHd() {
        return config != null && config.isHd();
    }

    public boolean isPos() {
        return config != null && config.isPos();
    }

    public boolean isPhone() {
        return config != null && config.isPhone();
    }

    public boolean isCall() {
        return config != null && config.isCall();
    }
}
