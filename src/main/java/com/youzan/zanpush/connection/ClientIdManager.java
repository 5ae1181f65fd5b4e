/*
 * Getui channel: onConnect starts Getui and its intent service, and each client id, known at once
 * or delivered later, goes through setClientId and then persist. persist stores it in the
 * "zanpush" preferences and emits it to the Observable a running connect() returned. getToken
 * prefers the in-memory id and falls back to the stored one, so it still answers after a process
 * restart or after release, which clears only the in-memory token.
 */
package com.youzan.zanpush.connection;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import com.youzan.zanpush.service.GetuiPushMsgIntentService;

/**
 * Getui channel: its token is the Getui client id, kept in preferences once received
 * (GetuiPushMsgIntentService or GetuiPushMessageReceiver).
 */
public class ClientIdManager extends PushConnection {
    private static final String PREFS = "zanpush";
    private static final String KEY_CLIENT_ID = "getui_client_id";
    private static final ClientIdManager INSTANCE = new ClientIdManager();

    public static ClientIdManager getInstance() {
        return INSTANCE;
    }

    public ClientIdManager setClientId(String clientId) {
        setToken(clientId);
        return this;
    }

    /** Keeps the client id and hands it to a waiting connect(). */
    public ClientIdManager persist(Context context) {
        // Writes the token that setClientId set, so setClientId must come first; apply() saves
        // asynchronously, while the in-memory token is readable at once.
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_CLIENT_ID, token).apply();
        notifyToken(context);
        return this;
    }

    @Override
    public String getToken(Context context) {
        if (!TextUtils.isEmpty(token)) return token;
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CLIENT_ID, null);
    }

    @Override
    protected void onConnect(Context context) {
        PushManager.getInstance().initialize(context, PushService.class);
        PushManager.getInstance().registerPushIntentService(context, GetuiPushMsgIntentService.class);
        String clientId = PushManager.getInstance().getClientid(context);
        // connect() sets its subject before calling onConnect, so an id Getui already holds is
        // emitted to that caller right here.
        if (!TextUtils.isEmpty(clientId)) setClientId(clientId).persist(context);
    }

    @Override
    protected void onRelease(Context context) {
        PushManager.getInstance().stopService(context);
    }
}
