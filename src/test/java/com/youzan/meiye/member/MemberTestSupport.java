package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.router.Router;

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

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app as it runs, with the back end on the address its host map gives: each path after
 * /api/gw/ answers the data given to {@link #answer}; what the app sent is kept.
 */
public abstract class MemberTestSupport {

    protected MockWebServer server;
    protected final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    protected final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());

    @Before
    public void startBackEnd() throws Exception {
        // the gateway address of the app's own host map (the "joint_machines" asset it reads at the start)
        String line = FileUtils.readAsset(RuntimeEnvironment.getApplication(), "joint_machines").trim().split("\n")[0];
        server = new MockWebServer();
        server.start(HttpUrl.parse(line.trim().split("[ \t]+")[1]).port());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().encodedPath().replace("/api/gw/", ""));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
    }

    @After
    public void stopBackEnd() throws Exception {
        server.shutdown();
    }

    /** The path answers {"code":200,"data":data}. */
    protected void answer(String path, String data) {
        answers.put(path, "{\"code\":200,\"data\":" + data + "}");
    }

    /** The json parameter of the last request to the path, or null. */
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

    /** Opens the route from a screen as the app does and starts the activity it asked for. */
    protected <T extends Activity> T open(String route, Bundle extras, Class<T> expected) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Router.RouterBuilder(caller).withBundle(extras).build().navigate(route);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue(route, started != null && expected.getName().equals(started.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, started).setup().visible().get();
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
