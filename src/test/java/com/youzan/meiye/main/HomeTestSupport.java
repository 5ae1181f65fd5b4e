package com.youzan.meiye.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.mobile.netdebug.HostEntry;
import com.youzan.mobile.netdebug.NetDebugTools;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * The started app (its Application ran) with the gateways of its host map sent to a MockWebServer,
 * which answers each path after /api/gw/ with the data given to {@link #answer} (others: code 200
 * with no data) and keeps what was sent; a signed-in clerk of shop 55, store 7, with the given
 * permission keys.
 */
public abstract class HomeTestSupport {

    /**
     * Tests that start the home shell run in a sandbox of their own (this package set makes its
     * Robolectric configuration differ): the shell starts push, the device binding and the path
     * routes, whose process-wide holders take one start per process.
     */
    public static final String HOME_SANDBOX = "com.youzan.meiye.main.ui";

    protected final MockWebServer server = new MockWebServer();
    protected final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());

    @Before
    public void startBackEnd() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().encodedPath().replace("/api/gw/", ""));
                return new MockResponse().setBody(body != null ? body : "{\"code\":200,\"data\":null}");
            }
        });
        server.start();
        String target = server.url("/").toString().replaceAll("/$", "");
        List<HostEntry> hosts = new ArrayList<>();
        for (String host : Arrays.asList("gateway.example", "api.example", "api.shop.example", "salon.example")) {
            hosts.add(new HostEntry(host, target));
        }
        NetDebugTools.setHosts(hosts);
    }

    @After
    public void stopBackEnd() throws Exception {
        server.shutdown();
        // the process-wide stores the pages fill: permission keys, the shop's skin devices, the notice setting
        AccountManager.getInstance().getStore().setPermKeys2(null);
        PermissionManager.INSTANCE.setPermsLoading(false);
        SettingsCache.getInstance().edit().remove(SettingsCache.KEY_SHOP_SKIN_DEVICE_INFO)
                .remove(SettingsCache.KEY_MSG_SETTING).commit();
    }

    /** The settings page as the home menu gets it (by its call name from the router), in a container activity. */
    @SuppressWarnings("unchecked")
    protected static AlphaActivity openSettings() throws Exception {
        Class<? extends BaseSplitFragment> page = (Class<? extends BaseSplitFragment>) Router.invoke("getSettingsFragment");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, page, null, "", "");
        return Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    protected static AccountStore signIn(String... permKeys) {
        AccountStore store = AccountManager.getInstance().getStore();
        store.setToken("T1");
        DepartmentInfo dept = new DepartmentInfo();
        dept.kdtId = 55;
        dept.deptId = 7;
        dept.deptName = "南京西路店";
        store.setDepartment(dept);
        store.setPermKeys2(new ArrayList<>(Arrays.asList(permKeys)));
        return store;
    }

    /** Answers the path with {"code":200,"data":data}. */
    protected void answer(String path, String data) {
        answers.put(path, "{\"code\":200,\"data\":" + data + "}");
    }

    /** Answers the path with the body as it is. */
    protected void answerBody(String path, String body) {
        answers.put(path, body);
    }

    /** The json parameter of the last request to the path, or null when none was sent. */
    protected String sent(String path) throws Exception {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                RecordedRequest r = requests.get(i);
                if (r.getRequestUrl().encodedPath().endsWith(path)) {
                    String json = r.getRequestUrl().queryParameter("json");
                    return json != null ? json : "";
                }
            }
        }
        return null;
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
