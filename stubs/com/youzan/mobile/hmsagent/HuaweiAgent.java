/*
 * Fakes an HMS link in static state. init keeps the application context, and connect posts to the
 * main looper and reports 0 if init has run, else -1. Every Push call except deleteToken answers
 * -1 until connected. Tokens are random, kept in preferences and broadcast as UTF-8 bytes.
 */
package com.youzan.mobile.hmsagent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for Youzan's HMS agent over Huawei Mobile Services (no file of it is in the tree, and
 * HMS can't be had here). connect() links to "HMS" on the main thread; Push.getToken() then gets a
 * token (kept in preferences) and broadcasts it to the app's PushReceiver, as HMS does; results are
 * 0 on success, -1 when not connected.
 */
public class HuaweiAgent {
    public interface ResultHandler {
        void onResult(int result);
    }

    private static final String PREFS = "hms_stand_in";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context app;
    private static boolean connected;

    public static boolean init(Application application) {
        app = application.getApplicationContext();
        return true;
    }

    public static void connect(Activity activity, final ResultHandler handler) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                connected = app != null;
                handler.onResult(connected ? 0 : -1);
            }
        });
    }

    public static void release() {
        connected = false;
    }

    public static class Push {
        public static void getToken(ResultHandler handler) {
            if (!connected) {
                handler.onResult(-1);
                return;
            }
            String token = prefs().getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString("token", token).apply();
            }
            app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                    .putExtra("device_token", token.getBytes(Charset.forName("UTF-8"))));
            handler.onResult(0);
        }

        public static void deleteToken(String token, ResultHandler handler) {
            if (app == null) {
                handler.onResult(-1);
                return;
            }
            if (token.equals(prefs().getString("token", null))) prefs().edit().remove("token").apply();
            handler.onResult(0);
        }

        public static void getPushState(ResultHandler handler) {
            if (!connected) {
                handler.onResult(-1);
                return;
            }
            app.sendBroadcast(new Intent(PushReceiver.ACTION_STATE).setPackage(app.getPackageName())
                    .putExtra("push_state", prefs().getBoolean("enabled", true)));
            handler.onResult(0);
        }

        public static void enablePush(boolean enable, ResultHandler handler) {
            if (!connected) {
                handler.onResult(-1);
                return;
            }
            prefs().edit().putBoolean("enabled", enable).apply();
            handler.onResult(0);
        }

        private static SharedPreferences prefs() {
            return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
