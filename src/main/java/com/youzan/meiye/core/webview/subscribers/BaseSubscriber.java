/*
 * Gives each bridge subscriber a helper that parses a JSON parameter string into a typed object
 * with its own Gson instance.
 */
package com.youzan.meiye.core.webview.subscribers;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.youzan.systemweb.d;

public abstract class BaseSubscriber extends d {
    private Gson gson = new Gson();

    protected <T> T fromJson(@NonNull String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

}
