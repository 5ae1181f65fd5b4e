/*
 * Base for the account tests that starts a fresh back end for each test and answers it by path.
 * startApp sends the app's hosts to the server and installs a dispatcher that records every
 * request and replies from the per-path queues filled by answer. It then starts the sign-on and
 * image modules, gives the account security group its client properties, and empties the shared
 * account store. Tests read back what the app sent through requestsTo, and stopServer shuts the
 * server down after each test.
 */
package com.youzan.meiye.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.core.AppBackEnd;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.security.ZanSecurity;
import com.youzan.yzimg.ImageManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's start for the account tests: the sign-on service and the gateways of its host map sent
 * to the back end of {@link AppBackEnd}, which answers each path with the JSON given to it.
 */
public abstract class AccountTestSupport {

    protected MockWebServer server;
    /**
     * Filled on the server's thread and read on the test thread, so every access locks on the list
     * itself.
     */
    protected final List<RecordedRequest> requests = new ArrayList<>();
    /**
     * Keyed by the encoded path without its query, so one answer serves a path whatever query it
     * carries. It is guarded by its own lock.
     */
    private final Map<String, ArrayDeque<String>> answers = new HashMap<>();
    protected AccountStore store;

    @Before
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host map's hosts (the sign-on service's among them) are the run's server
        server = AppBackEnd.start(app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getRequestUrl().encodedPath();
                synchronized (answers) {
                    ArrayDeque<String> bodies = answers.get(path);
                    // A path with no answer gets 404, so an unexpected call fails in the app
                    // instead of hanging.
                    if (bodies == null) return new MockResponse().setResponseCode(404);
                    // Takes the head while more than one body is left and only peeks at the last
                    // one: answer(p, "A", "B") gives A, then B, then B for every later request.
                    return new MockResponse().setBody(bodies.size() > 1 ? bodies.poll() : bodies.peek());
                }
            }
        });
        ZanAccount.init(app, "pad-001");
        ImageManager.getInstance().init(app);
        Properties secrets = new Properties();
        secrets.setProperty("CLIENT_ID", "meiye_pad_client");
        secrets.setProperty("CLIENT_SECRET", "test-secret");
        ZanSecurity.putGroup("ACCOUNT_SECURITY_GROUP", secrets);
        // The store comes from a shared singleton. Clearing it and dropping its permission keys
        // stops one test's token, department or keys from leaking into the next.
        store = AccountManager.getInstance().getStore();
        store.clear();
        store.setPermKeys(null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The back end answers the path with these bodies in turn (the last one from then on). */
    protected void answer(String path, String... bodies) {
        synchronized (answers) {
            // Replaces any queue set earlier for the path, including bodies not yet served.
            answers.put(path, new ArrayDeque<>(Arrays.asList(bodies)));
        }
    }

    /** The requests made to the path so far. */
    protected List<RecordedRequest> requestsTo(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest r : requests) {
                // Compares the encoded path only, so requests to the path count whatever their
                // query.
                if (r.getRequestUrl().encodedPath().equals(path)) found.add(r);
            }
        }
        return found;
    }

    /** Runs the main looper until done, for at most 20 s. */
    protected static void await(Callable<Boolean> done) throws Exception {
        assertTrue(AppBackEnd.await(done));
    }

    protected static void idle(long millis) throws InterruptedException {
        // Polls by wall clock in 10 ms sleeps and idles the main looper each turn, so results
        // posted from other threads get to run. With millis of 0 or less, no turn runs.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
