package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (com.igexin.sdk), which can't be had here. initialize() asks the
 * "Getui cloud" for a client id (made once per install and kept in preferences) and hands it, on the
 * main thread, to the registered GTIntentService and to the broadcast receiver of action
 * "com.igexin.sdk.action.&lt;PUSH_APPID meta-data&gt;"; deliver() hands a pass-through payload the same way.
 */
public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static final PushManager INSTANCE = new PushManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Class<? extends GTIntentService> intentService;
    private boolean running;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        final Context app = context.getApplicationContext();
        running = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!running) return;
                String cid = prefs(app).getString("cid", null);
                if (cid == null) {
                    cid = UUID.randomUUID().toString().replace("-", "");
                    prefs(app).edit().putString("cid", cid).apply();
                }
                GTIntentService service = newIntentService();
                if (service != null) service.onReceiveClientId(app, cid);
                broadcast(app, new Intent().putExtra("action", 10002).putExtra("clientid", cid));
            }
        });
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /** The client id once the cloud has given one, else null. */
    public String getClientid(Context context) {
        return running ? prefs(context).getString("cid", null) : null;
    }

    public void stopService(Context context) {
        running = false;
    }

    /** What the Getui cloud does when a pass-through message is sent to this device. */
    public void deliver(Context context, byte[] payload) {
        Context app = context.getApplicationContext();
        if (!running) return;
        GTIntentService service = newIntentService();
        if (service != null) service.onReceiveMessageData(app, new GTTransmitMessage(payload));
        broadcast(app, new Intent().putExtra("action", 10001).putExtra("payload", payload));
    }

    private GTIntentService newIntentService() {
        try {
            return intentService == null ? null : intentService.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + intentService, e);
        }
    }

    private static void broadcast(Context app, Intent intent) {
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Object appId = info.metaData == null ? null : info.metaData.get("PUSH_APPID");
            if (appId != null) {
                app.sendBroadcast(intent.setAction("com.igexin.sdk.action." + appId).setPackage(app.getPackageName()));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
