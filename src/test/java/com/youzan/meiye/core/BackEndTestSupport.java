package com.youzan.meiye.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.MeiyeAccount;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.accountapi.store.AccountStoreEntity;
import com.youzan.router.Navigator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The started app with the back end of {@link AppBackEnd} for each test (a free port; the hosts of
 * the app's host map and the extra ones given are sent to it): each path after /api/gw/ answers
 * what was given to {@link #answer}; a path with no answer takes what the test enqueued on the
 * server, in turn, or else {@link #unanswered}. What the app sent is kept. The signed-in clerk or
 * store, and the route a screen opens, as the part tests start their screens.
 */
public abstract class BackEndTestSupport {

    protected MockWebServer server;
    protected final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    protected final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());
    @Before
    public void startBackEnd() throws Exception {
        server = AppBackEnd.start(RuntimeEnvironment.getApplication());
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().encodedPath().replace("/api/gw/", ""));
                if (body != null) return new MockResponse().setBody(body);
                return responseQueue.isEmpty() ? unanswered() : super.dispatch(request);
            }
        });
    }

    @After
    public void stopBackEnd() throws Exception {
        server.shutdown();
    }

    /** What a path with no answer gets: code 404. */
    protected MockResponse unanswered() {
        return new MockResponse().setResponseCode(404);
    }

    /** The path answers {"code":200,"data":data}. */
    protected void answer(String path, String data) {
        answers.put(path, "{\"code\":200,\"data\":" + data + "}");
    }

    /** The path answers the body as it is. */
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

    /** A signed-in clerk of shop 55, store 7, with these permission keys. */
    protected static AccountStore signIn(String... permKeys) {
        AccountStore store = AccountManager.getInstance().getStore();
        store.setToken("T1");
        DepartmentInfo dept = new DepartmentInfo();
        dept.kdtId = 55;
        dept.deptId = 7;
        dept.deptName = "南京西路店";
        store.setDepartment(dept);
        store.setPermKeys(new ArrayList<>(Arrays.asList(permKeys)));
        return store;
    }

    /** The signed-in store of the cashier screens: store 11 of shop 22, with its short link. */
    protected static void openStore() {
        DepartmentInfo dept = new DepartmentInfo();
        dept.deptId = 11;
        dept.kdtId = 22;
        dept.deptName = "一号店";
        dept.deptShortUrl = "https://shop.example/s/1";
        MeiyeAccount.get().getStore().setStoreEntity(new AccountStoreEntity(null, null, dept, new AccountStoreEntity.AccountInfoByDept()));
    }

    /** Opens a route as the cashier screens do and gives the intent it starts. */
    protected static Intent open(String route, Bundle extras) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Navigator.Builder(caller).withExtras(extras).build().navigate(route);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue("no screen for " + route, started != null);
        return started;
    }

    /** Runs the main looper until done (twenty seconds at most). */
    protected static void await(Callable<Boolean> done) throws Exception {
        assertTrue(AppBackEnd.await(done));
    }

    /** As {@link #await(Callable)}, the looper's clock moving on by the step each turn (frames, delays). */
    protected static void await(Callable<Boolean> done, Duration step) throws Exception {
        assertTrue(AppBackEnd.await(done, step));
    }

    /** Waits until the host has started the page (the next activity it started is of that class). */
    protected static void awaitStarted(Activity host, Class<? extends Activity> page) throws Exception {
        await(() -> {
            Intent next = shadowOf(host).peekNextStartedActivity();
            return next != null && page.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Grants what the host asked for last and hands it the result, as the system does. */
    protected static void grantAskedPermissions(Activity host) {
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(host.getApplication()).grantPermissions(asked.requestedPermissions);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Whether a shown text view under the view holds the text. */
    protected static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The first fragment of the type under the manager, depth first through child managers. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
