/*
 * Process-wide holder of the account store and the services built on it, created eagerly when the
 * class loads. The constructor takes its context from AppHolder, so AppHolder must already hold a
 * context before getInstance is first reached. The store is made first and handed to every service
 * except CaptchaService, which takes none, and isLoggedIn reads that same store.
 */
package com.youzan.meiye.accountapi;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.meiye.accountapi.service.AccountService;
import com.youzan.meiye.accountapi.service.AccountTokenService;
import com.youzan.meiye.accountapi.service.CaptchaService;
import com.youzan.meiye.accountapi.service.PermissionService;
import com.youzan.meiye.accountapi.service.ShopRepository;
import com.youzan.meiye.accountapi.service.StaffService;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.base.AppHolder;

public final class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private AccountStore store;

    private AccountService sessionRepository;
    private ShopRepository shopRepository;
    private CaptchaService authRepository;
    private AccountTokenService deptRepository;
    private StaffService settingRepository;
    private PermissionService userRepository;

    private AccountManager() {
        Context context = AppHolder.getInstance().getContext();
        // The store keeps the application context rather than the one AppHolder returns, so it
        // never holds on to an activity.
        store = new AccountStore(context.getApplicationContext());
        initRepositories();
    }

    private void initRepositories() {
        sessionRepository = new AccountService(store);
        deptRepository = new AccountTokenService(store);
        authRepository = new CaptchaService();
        shopRepository = new ShopRepository(store);
        settingRepository = new StaffService(store);
        userRepository = new PermissionService(store);
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public AccountStore getStore() {
        return store;
    }

    public AccountService getSessionRepository() {
        return sessionRepository;
    }

    public ShopRepository getShopRepository() {
        return shopRepository;
    }

    public CaptchaService getAuthRepository() {
        return authRepository;
    }

    public AccountTokenService getDeptRepository() {
        return deptRepository;
    }

    public StaffService getSettingRepository() {
        return settingRepository;
    }

    public PermissionService getUserRepository() {
        return userRepository;
    }

    /**
     * Both checks must pass; for example, a non-empty token with a null department in the store
     * still gives false.
     */
    public boolean isLoggedIn() {
        return hasAccessToken() && hasCurrentUser();
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(store.getMeiToken());
    }

    private boolean hasCurrentUser() {
        return store.getDepartment() != null;
    }
}
