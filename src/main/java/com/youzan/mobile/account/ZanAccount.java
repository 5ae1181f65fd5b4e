package com.youzan.mobile.account;

import android.content.Context;

import com.youzan.mobile.security.ZanSecurity;

/**
 * The account module's entry for the app: {@link #init} builds the one AccountManager (its
 * secrets come from the security group of {@code R.drawable.zanaccount}) and
 * {@link #getInstance} hands it out, null before init.
 */
public final class ZanAccount {

    private ZanAccount() {
    }

    /**
     * Synchronized so two first calls cannot build two managers. A later call returns the existing
     * manager, and its deviceId is ignored.
     */
    public static synchronized AccountManager init(Context context, String deviceId) {
        AccountManager manager = AccountManager.getInstance();
        if (manager == null) {
            manager = new AccountManager.Builder(context, ZanSecurity.loader(context))
                    .setDeviceId(deviceId)
                    .build();
            AccountManager.setInstance(manager);
        }
        return manager;
    }

    public static AccountManager getInstance() {
        return AccountManager.getInstance();
    }
}
