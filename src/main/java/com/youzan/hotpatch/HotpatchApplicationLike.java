/*
 * Base class for the Tinker application delegate. On creation it asks the subclass to set up hot
 * patching, and it starts one patch fetch through the facade only when initHotPatch returns true.
 * That fetch ignores the "google" channel and has listener dispatch turned off. initHotPatch has
 * to call HotpatchFacade.install, because getInstance throws until install has run.
 */
package com.youzan.hotpatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

public abstract class HotpatchApplicationLike extends DefaultApplicationLike{

    public HotpatchApplicationLike(Application application, int tinkerFlags,
                                   boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                   long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        boolean debuggable = initHotPatch();
        if (debuggable) {
            // fetchPatch(false) turns PatchListenerDispatcher off for this fetch, so no status
            // events reach a delegate.
            HotpatchFacade.getInstance()
                    .ignoreChannel("google")
                    .fetchPatch(false);
        }
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * The returned flag only decides whether onCreate starts a fetch.
     */
    public abstract boolean initHotPatch();
}
