/*
 * Tests the account API against the per-test back end of BackEndTestSupport. The token view
 * model's refresh must keep a new token with a fresh save time, and must leave it in place when
 * the back end refuses. PermissionManager must answer from the stored keys and, when there are
 * none, deny and fetch the keys of the bound department. Requests are served from the server's
 * queue or from answerRaw, and the test takes each request to check its path and query before
 * waiting for the store to change.
 */
package com.youzan.meiye.accountapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.accountapi.viewmodel.login.MeiyeTokenViewModel;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.mobile.account.ZanAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends BackEndTestSupport {

    private AccountStore store;

    /** The account module as the app starts it, and its store. */
    @Before
    public void setUp() {
        // The sign-on module is started before the store is taken, as the app does.
        ZanAccount.init(RuntimeEnvironment.getApplication(), "pad-001");
        store = AccountManager.getInstance().getStore();
    }

    @Test
    public void tokenRefreshKeepsTheNewTokenAndAFailureKeepsTheOld() throws Exception {
        store.setToken("T-OLD");
        // Taken before refreshing, so the save time checked below must come from this refresh and
        // not an earlier one.
        long before = System.currentTimeMillis();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MeiyeTokenViewModel viewModel = new MeiyeTokenViewModel(activity);

        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":\"T-NEW\"}"));
        viewModel.refresh();
        // Blocks until the refresh request arrives, proving it was sent before the stored token is
        // awaited.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/gw/dmd/session/s/token/refresh", request.getPath());
        await(() -> "T-NEW".equals(store.getMeiToken()));
        assertTrue(store.getToken().getMeiLastSaveTime() >= before);

        // A body whose code is not 200 is handled as a failure here, and the token T-NEW must
        // survive it.
        server.enqueue(new MockResponse().setBody("{\"code\":230101002,\"message\":\"请重新登录\"}"));
        viewModel.refresh();
        server.takeRequest();
        // A failure gives no store change to wait for, so the looper is idled for 300 ms to let
        // any wrong write happen before the token is checked.
        idle(300);
        assertEquals("T-NEW", store.getMeiToken());
    }

    @Test
    public void permissionsAreCheckedAgainstTheStoredKeysAndFetchedWhenMissing() throws Exception {
        store.setToken("T1");
        DepartmentInfo dept = new DepartmentInfo();
        dept.kdtId = 55;
        dept.deptId = 7;
        store.setDepartment(dept);
        store.setPermKeys(new ArrayList<>(Arrays.asList("p_Cm2", "p_order")));
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();

        // checkPerm returns whether the key is held and calls only the matching callback with the
        // key: p_Cm2 is held and p_refund is not.
        assertTrue(PermissionManager.INSTANCE.checkPerm("p_Cm2", p -> { granted.add(p); return null; },
                p -> { denied.add(p); return null; }));
        assertFalse(PermissionManager.INSTANCE.checkPerm("p_refund", p -> { granted.add(p); return null; },
                p -> { denied.add(p); return null; }));
        assertEquals(Arrays.asList("p_Cm2"), granted);
        assertEquals(Arrays.asList("p_refund"), denied);

        // no keys yet (another shop was bound): denied now, and the keys of the bound shop are fetched
        answerRaw("dmd/session/auth/get_staff_perms", "{\"code\":200,\"data\":{\"permKeys\":[\"p_refund\"]}}");
        // a fetch started before this point (not by this test) may still be pending: this check starts its own
        PermissionManager.INSTANCE.setPermsLoading(false);
        store.setPermKeys(null);
        // Null callbacks are accepted; the call must still return false and start the fetch while
        // keys are missing.
        assertFalse(PermissionManager.INSTANCE.checkPerm("p_refund", null, null));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/api/gw/dmd/session/auth/get_staff_perms"));
        String query = java.net.URLDecoder.decode(request.getRequestUrl().queryParameter("json"), "UTF-8");
        // The fetch carries the stored department: kdtId 55 and deptId 7.
        assertTrue(query, query.contains("\"kdtId\":55") && query.contains("\"deptId\":7"));
        // Keys are stored once the fetched answer is handled. After that, p_refund, the only
        // fetched key, passes.
        await(() -> store.getPermKeys() != null);
        assertTrue(PermissionManager.INSTANCE.checkPerm("p_refund", null, null));
    }

    private static void idle(long millis) throws InterruptedException {
        // Sleeps 10 ms per turn and idles the main looper until the time is up, so callbacks
        // posted meanwhile get to run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
