package com.youzan.meiye.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youzan.meiye.base.AppConfig;
import com.youzan.meiye.base.AppHolder;
import com.youzan.mobile.netdebug.HostEntry;
import com.youzan.mobile.netdebug.NetDebugTools;
import com.youzan.mobile.zannet.ZanNet;

import org.junit.After;
import org.junit.Before;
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
 * The app's client with its gateway host pointed at a MockWebServer that answers each path (the
 * part after /api/gw/) with the JSON data given to {@link #answer}, and keeps what was sent.
 */
public abstract class BusinessTestSupport {

    protected final MockWebServer server = new MockWebServer();
    protected final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());

    @Before
    public void startApp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().encodedPath().replace("/api/gw/", ""));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        NetDebugTools.setHosts(Collections.singletonList(
                new HostEntry("gateway.example", server.url("/").toString().replaceAll("/$", ""))));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        NetDebugTools.install(app, builder);
        ZanNet.init(app);
        ZanNet.setClient(builder.build());
        try {
            AppHolder.init(app, new AppConfig.AppConfigBuilder().setEnabled(true).build());
        } catch (IllegalStateException alreadyThere) {
            // an earlier test of this run started it
        }
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Answers the path with {"code":200,"data":data}. */
    protected void answer(String path, String data) {
        answers.put(path, "{\"code\":200,\"data\":" + data + "}");
    }

    /** The json parameter (query or form) of the last request to the path. */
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

    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
