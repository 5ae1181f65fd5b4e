/*
 * Process-wide setup and foreground tracking for the app. onCreate initialises logging, the app
 * SDK, images, analytics, crash reporting, sharing, cashier support and networking, then runs a
 * version-upgrade check and, in the main process only, sends a broadcast. The class registers
 * itself for activity lifecycle callbacks and counts started activities, broadcasting to its own
 * package when the app comes to the foreground or goes to the background. One OkHttpClient is
 * built with a cookie jar, interceptors and debug host tools, then shared by ZanNet and
 * RetrofitClient. Subclasses react to a version change through onAppUpgrade.
 */
package com.youzan.meiye.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.youzan.cashier.support.CashierSupport;
import com.youzan.cashier.support.network.RetrofitClient;
import com.youzan.meiye.base.AppConfig;
import com.youzan.meiye.base.AppSdk;
import com.youzan.meiye.base.network.config.NetworkConfig;
import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.core.constants.BroadcastActions;
import com.youzan.meiye.core.common.CrashHandlerManager;
import com.youzan.meiye.core.data.DataStore;
import com.youzan.meiye.core.http.interceptor.HeaderInterceptor;
import com.youzan.meiye.core.http.client.TokenCookieJar;
import com.youzan.meiye.core.share.ShareInitializer;
import com.youzan.mobile.analytics.AnalyticsManager;
import com.youzan.mobile.analytics.provider.standard.AnalyticsConfig;
import com.youzan.mobile.analytics.provider.zan.ZanAnalyticsConfig;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.mobile.growinganalytics.GrowingAnalytics;
import com.youzan.mobile.netdebug.HostEntry;
import com.youzan.mobile.netdebug.NetDebugTools;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zannet.ZanNet;
import com.youzan.mobile.zannet.interceptor.ZanNetInterceptor;
import com.youzan.yzimg.ImageManager;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/**
 * 应用入口
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Splits one line of the hosts asset on runs of spaces or tabs.
     */
    private static final Pattern WHITESPACES = Pattern.compile("[ \t]+");  // tab、空格
    /**
     * Activities started but not yet stopped. For example, A starts (1, foreground), B starts (2),
     * A stops (1), B stops (0, background).
     */
    private AtomicInteger startCount = new AtomicInteger(0);
    /**
     * Stores the last seen version code as a string in DataStore.
     */
    private String MEIYE_OLD_VERSION_SP_KEY = "meiye.old.version.sp.key";

    @Override
    @CallSuper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes from secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @CallSuper
    @Override
    public void onCreate() {
        super.onCreate();
        ZanLog.init(this);
        // AppSdk must be set up first: the later steps read its debug flag, the crash-report app
        // id and the version code from it.
        AppConfig appConfig = new AppConfig.AppConfigBuilder()
                .setEnabled(true)
                .build();
        AppSdk.init(this, appConfig);
        ImageManager.getInstance().init(this);
        initZanAnalytics();
        CrashReport.initCrashReport(getApplicationContext(), AppSdk.getInstance().getConfigValue("BUGLY_APP_ID"),
                AppSdk.getInstance().isDebug());
        initCrashHandler();
        ShareInitializer.init(this);
        CashierSupport.init(this);
        initZanNet();
        registerActivityLifecycleCallbacks(this);
        doAppUpgrade();
        // Sent only from the main process, so other processes of the app skip it.
        if (ShareTinkerInternals.isInMainProcess(this)) {
            sendBroadcast(new Intent(BroadcastActions.ACTION_TINKER));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startCount.incrementAndGet() == 1) {
            Intent intent = new Intent(BroadcastActions.ACTION_FOREGROUND);
            // Setting the package keeps delivery to this app's own receivers.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Back to zero means no activity of the app is visible any more.
        if (startCount.decrementAndGet() == 0) {
            Intent intent = new Intent(BroadcastActions.ACTION_BACKGROUND);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Default does nothing. It is called once per version increase, with oldVersion 0 when no
     * version was stored, as on a first install.
     */
    protected void onAppUpgrade(int oldVersion, int newVersion) {

    }

    /**
     * Compares the stored version code with the current one. For example, stored "41" and current
     * 42 store "42", then call onAppUpgrade(41, 42). An equal or lower current version does
     * nothing, so the higher stored value is kept.
     */
    private void doAppUpgrade() {
        int newVersion = AppSdk.getInstance().getVersionCode();
        String oldVersionStr = DataStore.getInstance().getString(MEIYE_OLD_VERSION_SP_KEY);
        int oldVersion = 0;
        if (!TextUtils.isEmpty(oldVersionStr)) {
            oldVersion = Integer.valueOf(oldVersionStr);
        }
        if (newVersion > oldVersion) {
            // Saved before the hook runs, so the hook fires only once for this version.
            DataStore.getInstance().putString(MEIYE_OLD_VERSION_SP_KEY, String.valueOf(newVersion));
            onAppUpgrade(oldVersion, newVersion);
        }
    }

    private void initCrashHandler() {
        CrashHandlerManager.getInstance().init(getApplicationContext());
    }

    /**
     * Retries on connection failure, waits 5 seconds at most to connect, and lets up to 20
     * requests run at once per host, above OkHttp's default of 5. The debug tools are installed on
     * the builder, so they take part in the built client.
     */
    private OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new TokenCookieJar());
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new ZanNetInterceptor());
        builder.retryOnConnectionFailure(true).connectTimeout(5, TimeUnit.SECONDS);
        initNetWorkDebugTools(builder);
        OkHttpClient client = builder.build();
        // Set on the built client's dispatcher, since the builder takes no per-host limit.
        client.dispatcher().setMaxRequestsPerHost(20);
        return client;
    }

    private void initNetWorkDebugTools(OkHttpClient.Builder builder) {
        // Reads the hosts asset, one entry per line.
        String machines = FileUtils.readAsset(this, "joint_machines");
        String[] machinePatterns = machines.split("\n");
        List<HostEntry> hosts = new LinkedList<>();

        if (machinePatterns != null) {
            for (String p : machinePatterns) {
                // "name value" gives HostEntry("name", "value"), a single token gives an empty
                // value, and tokens past the second are ignored. A blank line splits into one
                // empty token and so adds an entry with an empty name.
                String[] ss = WHITESPACES.split(p);
                if (ss.length > 1) {
                    hosts.add(new HostEntry(ss[0], ss[1]));
                } else  if (ss.length == 1){
                    hosts.add(new HostEntry(ss[0], ""));
                }
            }
        }

        NetDebugTools.setHosts(hosts);
        NetDebugTools.setPreHostsName("pre_hosts");
        NetDebugTools.setQaHostsName("qa_hosts");
        NetDebugTools.install(this, builder);
    }

    private void initZanNet() {
        // The client is built once and the same instance is handed to ZanNet and RetrofitClient
        // below.
        OkHttpClient client = buildOkHttpClient();
        ZanNet.init(this);
        ZanNet.setClient(client);
        ZanNet.setConfig(new NetworkConfig());
        // The cashier support's requests (receipt template, devices, cloud printers) go through it too.
        RetrofitClient.setClient(client);
        // The account module signs its calls with the app's client, so it starts after it.
        ZanAccount.init(this, AnalyticsFacade.getInstance().getDeviceId(this));
    }

    private String getChannel() {
        // Falls back to an empty string when the package carries no channel; the reader is called
        // twice.
        return WalleChannelReader.getChannel(getApplicationContext()) != null
                ? WalleChannelReader.getChannel(getApplicationContext()) : "";
    }

    private void initZanAnalytics() {
        AnalyticsConfig analyticsConfig;
        // The debug flag picks which key the standard analytics config uses.
        if (AppSdk.getInstance().isDebug()) {
            analyticsConfig = new AnalyticsConfig(this, "YOUR_DEBUG_ANALYTICS_APP_KEY", getChannel());
        } else {
            analyticsConfig = new AnalyticsConfig(this, "YOUR_RELEASE_ANALYTICS_APP_KEY", getChannel());
        }
        // Both configs get the same channel and are registered together at the end.
        ZanAnalyticsConfig zanAnalyticsConfig = new ZanAnalyticsConfig(getApplicationContext(),
                "YOUR_ANALYTICS_APP_ID", getChannel());
        zanAnalyticsConfig.init(this, AppSdk.getInstance().isDebug());
        // Automatic event and page tracking are turned on, with debug output following the app's
        // debug flag.
        GrowingAnalytics.setAutoTrackEnabled(true);
        GrowingAnalytics.setPageTrackEnabled(true);
        GrowingAnalytics.setDebug(AppSdk.getInstance().isDebug());
        AnalyticsManager.getInstance().register(zanAnalyticsConfig, analyticsConfig);
    }

}
