/*
 * Event names made of the app package name plus a suffix, so a package a.b gives "a.b.APP_START".
 * Each name is computed once, when the interface is first initialized.
 */
package com.youzan.meiye.base.app;

import com.youzan.meiye.base.AppHolder;

public interface AppLifecycleEvents {
    String startEvent = String.format("%s.%s", AppHolder.getInstance().getPackageName(), "APP_START");
    String foregroundEvent = String.format("%s.%s", AppHolder.getInstance().getPackageName(), "APP_FOREGROUND");
    String backgroundEvent = String.format("%s.%s", AppHolder.getInstance().getPackageName(), "APP_BACKGROUND");
}
