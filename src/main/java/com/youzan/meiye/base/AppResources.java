package com.youzan.meiye.base;

import android.content.Context;

/**
 * Reaches the app's resources from code that has no context of its own (models, view models).
 */
public final class AppResources {

    private static final AppResources INSTANCE = new AppResources();

    private AppResources() {
    }

    public static AppResources getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static AppResources getDefault() {
        return INSTANCE;
    }

    /**
     * Looked up through AppHolder on every call; nothing is kept here.
     */
    public Context getContext() {
        return AppHolder.getInstance().getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }
}
