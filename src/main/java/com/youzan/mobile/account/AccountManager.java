/*
 * Account-center entry point, kept as a process-wide singleton that Builder constructs and
 * setInstance registers once. Construction keeps the application context in a weak reference and
 * bundles the device id and type into an AppInfo. It also loads a security group and adds an
 * AccessTokenInterceptor to the shared RemoteClient builder. getService creates BaseAPI
 * implementations lazily by reflection, passes each one the context, AppInfo and TokenStore, and
 * caches them by class.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youzan.mobile.account.api.BaseAPI;
import com.youzan.mobile.account.remote.AccessTokenInterceptor;
import com.youzan.mobile.remote.RemoteClient;
import com.youzan.mobile.security.ZanSecurity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 账户中心的入口类
 */
public class AccountManager {

    /* package */
    static final String SECURITY_GROUP = "ACCOUNT_SECURITY_GROUP";
    /**
     * volatile so any thread calling getInstance sees the registered object; it stays null until
     * setInstance runs.
     */
    private static volatile AccountManager instance;
    private TokenStore tokenStore;
    private HashMap<Class<? extends BaseAPI>, BaseAPI> services;
    private WeakReference<Context> contextRef;
    private AppInfo appInfo;

    /**
     * 账户中心管理类的唯一实例注册
     */
    public static void setInstance(AccountManager instance) {
        if (instance == null) {
            throw new IllegalArgumentException("Singleton must not be null.");
        }
        // The check and the assignment share the class lock, so only one of two concurrent
        // registrations succeeds and the other throws.
        synchronized (AccountManager.class) {
            if (AccountManager.instance != null) {
                throw new IllegalStateException("Singleton already exists.");
            }
            AccountManager.instance = instance;
        }
    }

    /**
     * 账户中心管理类的唯一实例获取
     *
     * @return 单例
     */
    public static AccountManager getInstance() {
        return instance;
    }

    private AccountManager(Context context, String deviceId, String deviceType, TokenStore tokenStore, ZanSecurity.GroupLoader securityLoader) {
        contextRef = new WeakReference<>(context);
        appInfo = new AppInfo(deviceId, deviceType);
        this.tokenStore = tokenStore;
        this.services = new HashMap<>();
        securityLoader.loadGroup(SECURITY_GROUP, R.drawable.zanaccount);
        // The interceptor is given the same device id and token store that this manager passes to
        // its services.
        RemoteClient.setClientBuilder(RemoteClient.getClientBuilder().addInterceptor(new AccessTokenInterceptor(context, deviceId, tokenStore)));
    }

    /**
     * 获取业务实例
     */
    public <T extends BaseAPI> T getService(Class<T> clazz) {
        // The cache is keyed by the exact class passed in and is a plain HashMap with no locking.
        @SuppressWarnings("unchecked")
        T result = (T) services.get(clazz);
        if (null == result) {
            try {
                Context context = contextRef.get();
                if (null == context) {
                    // 无可能
                    throw new IllegalStateException("no way here");
                }
                // Each service class must declare a constructor taking exactly (Context, AppInfo,
                // TokenStore). Any reflection failure, including a missing or throwing
                // constructor, is rethrown as IllegalArgumentException.
                Constructor<T> constructor = clazz.getDeclaredConstructor(Context.class,
                        AppInfo.class, TokenStore.class);
                result = constructor.newInstance(context, appInfo, tokenStore);
                services.put(clazz, result);
            } catch (Exception e) {
                throw new IllegalArgumentException("Illegal Service", e);
            }
        }
        return result;
    }

    /**
     * 获取 TokenStore
     */
    public TokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * 账户中心管理类的配置
     */
    public static class Builder {
        Context context;
        TokenStore tokenStore;
        String deviceId;
        String deviceType;
        ZanSecurity.GroupLoader securityConfig;

        /**
         * 初始化配置
         *
         * @param context 上下文
         */
        public Builder(Context context, ZanSecurity.GroupLoader securityLoader) {
            super();
            // The application context lives as long as the process, so the weak reference held by
            // AccountManager does not clear while the app runs.
            this.context = context.getApplicationContext();
            this.securityConfig = securityLoader;
        }

        /**
         * 设置Device Id
         *
         * @param deviceId device id
         * @return Builder
         */
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 构建账户中心管理类
         *
         * @return 账户中心管理类
         */
        public AccountManager build() {
            // Defaults: a SharedPrefsTokenStore when no store is set, and Build.MODEL when
            // deviceType is null or empty. deviceId is passed through unchanged and may be null.
            if (null == this.tokenStore) {
                this.tokenStore = new SharedPrefsTokenStore(context);
            }
            if (TextUtils.isEmpty(deviceType)) {
                deviceType = Build.MODEL;
            }
            return new AccountManager(context, deviceId, deviceType, tokenStore, securityConfig);
        }
    }
}
