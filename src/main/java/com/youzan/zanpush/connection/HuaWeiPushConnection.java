package com.youzan.zanpush.connection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.youzan.mobile.hmsagent.HuaweiAgent;

/**
 * Huawei HMS channel. HMS needs an Activity to connect (resolveActivity, from the first screen);
 * the token then comes back through HuaWeiPushMessageReceiver.
 */
public class HuaWeiPushConnection extends PushConnection {
    private static final HuaWeiPushConnection INSTANCE = new HuaWeiPushConnection();

    public static HuaWeiPushConnection getInstance() {
        return INSTANCE;
    }

    @Override
    protected void onConnect(Context context) {
        // Only a failed init errors connect(); connecting needs an Activity, which
        // resolveActivity() supplies.
        if (!HuaweiAgent.init((Application) context.getApplicationContext())) {
            onRegisterFailed("HMS init failed");
        }
    }

    /** Connects to HMS from this activity; false when it can't. */
    public boolean resolveActivity(Activity activity, int requestCode) {
        HuaweiAgent.connect(activity, new HuaweiAgent.ResultHandler() {
            @Override
            public void onResult(int result) {
                // 0 means success; any other result ends the pending connect() with an error that
                // names the code.
                if (result != 0) {
                    onRegisterFailed("HMS connect failed: " + result);
                    return;
                }
                HuaweiAgent.Push.getToken(new HuaweiAgent.ResultHandler() {
                    @Override
                    public void onResult(int result) {
                        // A successful getToken emits nothing here; the token arrives through the
                        // receiver.
                        if (result != 0) onRegisterFailed("HMS getToken failed: " + result);
                    }
                });
            }
        });
        return true;
    }

    /** After the HMS resolution screen: connect again if the user resolved it, else give up the channel. */
    public void onResolveActivityResult(Activity activity, boolean isOk) {
        if (isOk) {
            // Tries again with the same activity; the request code passed is 0.
            resolveActivity(activity, 0);
        } else {
            onRegisterFailed("HMS resolution canceled");
        }
    }

    @Override
    protected void onRelease(Context context) {
        HuaweiAgent.release();
    }
}
