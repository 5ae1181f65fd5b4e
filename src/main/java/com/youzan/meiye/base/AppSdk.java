package com.youzan.meiye.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Starts the base layer: {@link #init} sets up {@link AppHolder} with the app's config, debug when
 * the app is built debuggable. Then it answers the build's version and the values the manifest
 * declares as meta-data (keys such as the crash report's app id).
 */
public final class AppSdk {

    private static AppSdk instance;

    private final Application application;

    private AppSdk(Application application) {
        this.application = application;
    }

    public static synchronized AppSdk init(@NonNull Application application, @NonNull AppConfig config) {
        // A second init throws instead of replacing the holder and config already set.
        if (instance != null) {
            throw new IllegalStateException("app sdk was initialized");
        }
        AppHolder holder = AppHolder.init(application, config);
        // Debug follows the installed app's debuggable flag, not anything in the config.
        holder.setDebug((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The instance is set last, so getInstance keeps throwing if AppHolder.init throws.
        instance = new AppSdk(application);
        return instance;
    }

    /** Throws before {@link #init}. */
    public static synchronized AppSdk getInstance() {
        if (instance == null) {
            throw new IllegalStateException("app sdk wasn't initialized");
        }
        return instance;
    }

    public boolean isDebug() {
        // Read from AppHolder, where init set it.
        return AppHolder.getInstance().isDebug();
    }

    /** The installed version code; 0 when the package can't be read. */
    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        try {
            // Flags 0, since only the version fields are read.
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A meta-data value of the manifest's application; null when absent. */
    public String getConfigValue(String key) {
        try {
            // GET_META_DATA is needed; without it metaData comes back null.
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // Any value type is turned into text, so an integer meta-data of 5 comes back as "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
