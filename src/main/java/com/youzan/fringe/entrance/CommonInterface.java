/*
 * Exposes one method to WebView JavaScript, which parses a JSON string with Gson into a JsMethod
 * and hands it to the dispatcher given at construction.
 */
package com.youzan.fringe.entrance;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.youzan.fringe.dispatcher.MethodDispatcher;
import com.youzan.fringe.method.JsMethod;

public class CommonInterface {

    @NonNull
    private MethodDispatcher<JsMethod> dispatcher;

    public CommonInterface(@NonNull MethodDispatcher<JsMethod> methodDispatcher) {
        dispatcher = methodDispatcher;
    }

    @JavascriptInterface
    @Keep
    public void doCall(String methodString) {
        // Malformed JSON makes Gson throw here, so nothing is dispatched.
        JsMethod methodRequest = new Gson().fromJson(methodString, JsMethod.class);
        dispatcher.dispatch(methodRequest);
    }
}
