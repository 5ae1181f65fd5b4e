package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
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
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** A signed-in clerk of shop 55, store 7, with these permission keys. */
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

    /** The page the router gives for the call name, in the container activity the app shows pages in. */
    @SuppressWarnings("unchecked")
    protected static AlphaActivity openCalled(String callName, Bundle args) throws Exception {
        Class<? extends BaseSplitFragment> page = (Class<? extends BaseSplitFragment>) Router.invoke(callName);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, page, args, "", "");
        return Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
    }

    /** Whether a shown text view under the view holds the text. */
    protected static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
