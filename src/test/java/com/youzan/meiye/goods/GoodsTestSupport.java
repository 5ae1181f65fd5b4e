package com.youzan.meiye.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.youzan.meiye.accountapi.MeiyeAccount;
import com.youzan.meiye.accountapi.store.AccountStoreEntity;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.mobile.netdebug.HostEntry;
import com.youzan.mobile.netdebug.NetDebugTools;
import com.youzan.mobile.zannet.ZanNet;
import com.youzan.router.Navigator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The started app with its gateway host pointed at a MockWebServer that answers each path (after
 * /api/gw/) with the data given to {@link #answer}, a signed-in store, and the route a cashier
 * screen opens (goods and income screens).
 */
public abstract class GoodsTestSupport {

    protected final MockWebServer server = new MockWebServer();
    protected final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getRequestUrl().encodedPath().replace("/api/gw/", "");
                String body = answers.get(path);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        String target = server.url("/").toString().replaceAll("/$", "");
        // the gateway, the salon host and the picture store (uploads) are the run's server
        NetDebugTools.setHosts(java.util.Arrays.asList(new HostEntry("gateway.example", target), new HostEntry("up.qbox.me", target),
                new HostEntry("salon.example", target), new HostEntry("api.example", target)));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        NetDebugTools.install(app, builder);
        ZanNet.setClient(builder.build());
        DepartmentInfo dept = new DepartmentInfo();
        dept.deptId = 11;
        dept.kdtId = 22;
        dept.deptName = "一号店";
        dept.deptShortUrl = "https://shop.example/s/1";
        MeiyeAccount.get().getStore().setStoreEntity(new AccountStoreEntity(null, null, dept, new AccountStoreEntity.AccountInfoByDept()));
        // the staff's permission keys, so that no screen starts a fetch of them
        MeiyeAccount.get().getStore().setPermKeys2(new ArrayList<>(java.util.Arrays.asList("p_Cp1", "p_Cp2", "p_Cp3")));
    }

    @After
    public void stopServer() throws Exception {
        MeiyeAccount.get().getStore().setPermKeys2(null);
        com.youzan.meiye.accountapi.permission.PermissionManager.INSTANCE.setPermsLoading(false);
        server.shutdown();
    }

    /** Answers the path with {"code":200,"data":data}. */
    protected void answer(String path, String data) {
        answers.put(path, "{\"code\":200,\"data\":" + data + "}");
    }

    /** Answers the path with the body as it is. */
    protected void answerRaw(String path, String body) {
        answers.put(path, body);
    }

    /** The json parameter (query or form) of the last request to the path, or null. */
    protected String sent(String path) throws Exception {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                RecordedRequest r = requests.get(i);
                if (r.getRequestUrl().encodedPath().endsWith(path)) {
                    String json = r.getRequestUrl().queryParameter("json");
                    return URLDecoder.decode(json != null ? json : r.getBody().clone().readUtf8(), "UTF-8");
                }
            }
        }
        return null;
    }

    /** Opens a route as the cashier screens do and gives the intent it starts. */
    protected static Intent open(String route, Bundle extras) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Navigator.Builder(caller).withExtras(extras).build().navigate(route);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue("no screen for " + route, started != null);
        return started;
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }
}
