/*
 * Keeps one static push connection for the process and picks it by device: MiPushConnection on
 * MIUI and on devices that match neither check, HuaWeiPushConnection on EMUI. initPush connects
 * and subscribes to the token observable. A non-empty token is posted to PushEventBus as a
 * PushTokenEvent, while an empty token or an error hands over to switchPush, which releases the
 * connection and tries one other. getPushConnToken reads the token from the live connection, or
 * else returns the bus stream. Receivers reach the registered BusinessMessageProcessor through
 * getMessageProcessor, and the two resolve methods act only when the live connection is
 * HuaWeiPushConnection.
 */
package com.youzan.zanpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youzan.zanpush.connection.ClientIdManager;
import com.youzan.zanpush.connection.HuaWeiPushConnection;
import com.youzan.zanpush.connection.MiPushConnection;
import com.youzan.zanpush.connection.PushConnection;

import rx.Observable;
import rx.functions.Action1;

public class PushSDKManager {

    private final static String TAG = "PushSDKManager";
    /**
     * Current connection; null before initPush, after uninitPush, and inside switchPush between
     * release and the new assignment.
     */
    private static PushConnection sPushConn = null;

    /**
     * Which connection was last chosen: 1 for MiPushConnection, 2 for HuaWeiPushConnection, 3 for
     * ClientIdManager; switchPush reads it to pick the next one.
     */
    private static int mConnWay = 0;
    /**
     * Set when initPush claims an attempt and cleared by the token callbacks; while true, further
     * initPush calls return at once.
     */
    private static boolean isConnecting = false;

    private static BusinessMessageProcessor messageProcessor = null;

    /**
     * 尝试连接华为的订阅服务
     * @param activity 必须保证有Activity
     */
    public static boolean connectResolveActivity(Activity activity, int requestCode) {
        // Returns false for a null activity, and also when the live connection is not
        // HuaWeiPushConnection or does not exist yet.
        if (activity != null) {
            if(sPushConn instanceof HuaWeiPushConnection) {
                HuaWeiPushConnection conn = (HuaWeiPushConnection)sPushConn;
                return conn.resolveActivity(activity, requestCode);
            }
        } else {
            PushLogger.error(TAG, "connectResolveSubscriber need activity args");
        }
        return false;
    }

    public static BusinessMessageProcessor getMessageProcessor() {
        return messageProcessor;
    }

    /**
     * 尝试获取token， SDK的业务可以调用此函数来重新获取token
     */
    public static Observable<PushTokenEvent> getPushConnToken(Context context) {

        // A non-empty token already held by the connection is emitted immediately; otherwise the
        // caller gets the bus stream that pushTokenSetted posts to.
        if (sPushConn != null) {
            String strToken = sPushConn.getToken(context);
            if (!TextUtils.isEmpty(strToken)) {
                return Observable.just(new PushTokenEvent(strToken));
            }
        }
        return PushEventBus.toObservable(PushTokenEvent.class);
    }

    /**
     * 初始化Push SDK
     *
     * @param context      环境信息
     * @param processor    原始信息处理器
     */
    public static void initPush(final Context context, BusinessMessageProcessor processor) {
        // The sPushConn check and the isConnecting flag are tested and set under the class lock,
        // so two concurrent calls cannot both start a connection; the rest runs outside the lock.
        synchronized (PushSDKManager.class) {
            if (sPushConn != null) {
                PushLogger.debug(TAG, "initPush sPushConn has value");
                return;
            }

            if(isConnecting) {
                PushLogger.debug(TAG, "push sdk is connecting...");
                return;
            }

            isConnecting = true;
        }

        if (context == null || processor == null) {
            PushLogger.error(TAG, "context or process should not be null when init push sdk");
            // Clears the claim made above so a later call with valid arguments can still
            // initialize.
            isConnecting = false;
            return ;
        }

        messageProcessor = processor;

        final Context appContext = context.getApplicationContext();
        Observable<String> obs = null;

        // MIUI is tested first, so a device matching both checks uses MiPushConnection.
        if (isMIUI()) {
            sPushConn = MiPushConnection.getInstance();
            obs = sPushConn.connect(appContext);
            mConnWay = 1;
        } else if (isEMUI()) {
            sPushConn = HuaWeiPushConnection.getInstance();
            obs = sPushConn.connect(appContext);
            mConnWay = 2;
        } else {
            sPushConn = MiPushConnection.getInstance();
            obs = sPushConn.connect(appContext);
            mConnWay = 1;
        }

        // mConnWay is already 1 or 2 here, so a fallback always takes switchPush's default branch
        // to ClientIdManager; on that path isConnecting stays true until switchPush's own
        // callbacks clear it.
        obs.subscribe(new Action1<String>() {
            @Override
            public void call(String token) {
                PushLogger.debug(TAG, "getToken, token:" + token);
                if (!TextUtils.isEmpty(token)) {
                    isConnecting = false;
                    pushTokenSetted(token);
                } else {
                    switchPush(appContext);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                PushLogger.debugError(TAG, "open push exception", throwable);
                switchPush(appContext);
            }
        });
    }

    /**
     * 是否为华为的EMUI
     */
    private static boolean isEMUI() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.build.version.emui", null))
                || !TextUtils.isEmpty(SystemProperties.get("ro.confg.hw_systemversion", null));
    }

    /**
     * 是否为小米的MIUI
     */
    private static boolean isMIUI() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.code", null)) ||
                !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", null)) ||
                !TextUtils.isEmpty(SystemProperties.get("ro.miui.internal.storage", null));
    }

    private static void pushTokenSetted(String token) {
        PushTokenEvent pushTokenEvent = new PushTokenEvent(token);
        PushEventBus.post(pushTokenEvent);
    }

    /**
     * 解析订阅Activity的返回
     */
    public static void resolveActivityResult(Activity activity, boolean isOk) {
        if (activity != null) {
            if(sPushConn instanceof HuaWeiPushConnection) {
                HuaWeiPushConnection conn = (HuaWeiPushConnection)sPushConn;
                conn.onResolveActivityResult(activity, isOk);
            }
        } else {
            PushLogger.error(TAG, "resolveActivityResult need activity args");
        }
    }

    /**
     * Trace: MiPushConnection (mConnWay 1) returns an empty token, so this releases it, connects
     * ClientIdManager and sets mConnWay to 3; only a mConnWay of 3 leads back to MiPushConnection.
     */
    private static void switchPush(final Context context) {
        PushLogger.debug(TAG, "do switchPush, mConnWay:" + mConnWay);
        Observable<String> obs = null;
        if(sPushConn != null) {
            sPushConn.release(context);
            sPushConn = null;
        }

        switch (mConnWay) {
            case 3:
                sPushConn = MiPushConnection.getInstance();
                obs = sPushConn.connect(context);
                mConnWay = 1;
                break;
            default:
                sPushConn = ClientIdManager.getInstance();
                obs = sPushConn.connect(context);
                mConnWay = 3;
                break;
        }

        // Neither callback calls switchPush again, so a failed fallback ends the attempt with
        // isConnecting cleared and no token posted.
        obs.subscribe(new Action1<String>() {
            @Override
            public void call(String token) {
                PushLogger.debug(TAG, "getToken in switchPush, token:" + token);
                isConnecting = false;
                if (!TextUtils.isEmpty(token)) {
                    pushTokenSetted(token);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                isConnecting = false;
                PushLogger.debugError(TAG, "open push exception in switchPush", e);
            }
        });
    }

    /**
     * 注销Push SDK
     *
     * @param context 环境信息
     */
    public static void uninitPush(final Context context) {
        // Only logs an error, without throwing, when nothing is connected.
        if (context == null || sPushConn == null) {
            PushLogger.error(TAG, "context and sPushConn should not be null when uninit push sdk");
            return ;
        }

        final Context appContext = context.getApplicationContext();
        sPushConn.release(appContext);
        // Only the connection is cleared; messageProcessor and mConnWay keep their values, and
        // initPush can connect again once isConnecting is false.
        sPushConn = null;
    }
}
