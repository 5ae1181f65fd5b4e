package com.youzan.apub.updatelib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * The installed version name: the update server knows a release by it, and after an install it
     * equals the version saved before the installer started.
     */
    public static String getChannel(Context context) {
        try {
            // versionName is null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's key at the update service, the manifest's APUB_KEY meta-data.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get is used since a meta-data value written as a number comes back as a
            // number, not a String.
            Object value = metaData == null ? null : metaData.get("APUB_KEY");
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
