package com.youzan.meiye.accountapi;

import com.youzan.meiye.accountapi.service.AccountService;
import com.youzan.meiye.accountapi.service.AccountTokenService;
import com.youzan.meiye.accountapi.service.PermissionService;
import com.youzan.meiye.accountapi.service.ShopRepository;
import com.youzan.meiye.accountapi.service.StaffService;
import com.youzan.meiye.accountapi.store.AccountStore;

/**
 * The account module's entry for the other modules: the store and services of the one
 * {@link AccountManager}, so what is written through either is seen by both.
 */
public final class MeiyeAccount {

    /**
     * Created when the class loads. Every caller shares this one instance.
     */
    private static final MeiyeAccount INSTANCE = new MeiyeAccount();

    private MeiyeAccount() {
    }

    public static MeiyeAccount get() {
        return INSTANCE;
    }

    /**
     * AccountManager is looked up on every call and nothing is cached here, so both entries share
     * one manager.
     */
    private static AccountManager manager() {
        return AccountManager.getInstance();
    }

    /**
     * The same store the account screens write to.
     */
    public AccountStore getStore() {
        return manager().getStore();
    }

    public boolean isLoggedIn() {
        return manager().isLoggedIn();
    }

    /** Sign-in, shop list and binding, logout, password, push info. */
    public AccountService getSessionRepository() {
        return manager().getSessionRepository();
    }

    /** Department, shop settings, shop validity, backlog count. */
    public ShopRepository getShopRepository() {
        return manager().getShopRepository();
    }

    /** Refresh of the app token and of the sign-on token. */
    public AccountTokenService getDeptRepository() {
        // The getter names follow AccountManager's, not the service types they return. Check the
        // type before using one.
        return manager().getDeptRepository();
    }

    /** Staff detail and staff lists. */
    public StaffService getSettingRepository() {
        return manager().getSettingRepository();
    }

    /** The staff member's permissions. */
    public PermissionService getUserRepository() {
        return manager().getUserRepository();
    }
}
