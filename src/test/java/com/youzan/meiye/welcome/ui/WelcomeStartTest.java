/*
 * Runs the splash screen against a local mock back end started by AppBackEnd. Its dispatcher
 * records each request path without its query, answers the brand config path with a domain, and
 * answers everything else with true. start() grants the requested permissions and reads back which
 * route the splash opened: home when a token and a department are stored, log-in otherwise. The
 * denial test walks through the re-ask dialog and the final warning, which closes the splash
 * without opening a next screen. A new server is started before each test and shut down after it.
 */
package com.youzan.meiye.welcome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.core.AppBackEnd;
import com.youzan.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's start: the splash loads the brand config, asks for its permissions, reports the
 * device's SN, then opens the home screen when a session is stored and the log-in screen when not.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Request paths in arrival order without query strings. The tests only check membership, so
     * repeated calls do not matter.
     */
    private final List<String> paths = new ArrayList<>();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppBackEnd.start(app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Cutting from the first "?" lets the tests compare against bare paths such as
                // /api/gw/mei/device/sn/report.
                paths.add(path.replaceAll("\\?.*", ""));
                if (path.contains("vip/config/get")) {
                    // Any path containing vip/config/get gets the brand config. Every answer here
                    // uses the same code 200 envelope.
                    return new MockResponse().setBody("{\"code\":200,\"data\":{\"domainName\":\"brand.example\"}}");
                }
                return new MockResponse().setBody("{\"code\":200,\"data\":true}");
            }
        });
        ShadowSettings.setCanDrawOverlays(true);
        // the account store outlives a test: each starts signed out
        AccountManager.getInstance().getStore().clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void withAStoredSessionTheSplashOpensHome() throws Exception {
        // A stored token together with a department makes up the session that leads to home.
        DepartmentInfo shop = new DepartmentInfo();
        shop.deptId = 7;
        shop.deptName = "西湖店";
        AccountManager.getInstance().getStore().setToken("T1");
        AccountManager.getInstance().getStore().setDepartment(shop);
        assertEquals("//home/main", start());
    }

    @Test
    public void withNoSessionTheSplashOpensLogIn() throws Exception {
        assertEquals("//account/login", start());
        // the report goes out in the background: it may reach the server after the splash is gone
        assertTrue(paths.toString(), AppBackEnd.await(() -> paths.contains("/api/gw/mei/device/sn/report")));
        assertTrue(paths.toString(), paths.contains("/api/gw/mei/common/vip/config/get"));
    }

    @Test
    public void aDenialAsksAgainAndASecondOneClosesTheSplash() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The permission request may come after setup returns, so it is awaited rather than read
        // at once.
        assertTrue(AppBackEnd.await(() -> shadowOf(splash).getLastRequestedPermission() != null));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        for (String permission : asked) {
            // denied once, "don't ask again" not ticked
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Both results are denials. 1010 is the request code the splash uses again when it
        // re-asks, which is checked below.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(1010, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the splash does not ask again", again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog must request the permissions again with the same code, 1010.
        assertEquals(1010, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(1010, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The expected text is the warning format string filled in with the app name, compared as
        // a whole.
        assertEquals(app.getString(com.youzan.meiye.welcome.R.string.permission_warning_message,
                app.getString(com.youzan.meiye.welcome.R.string.app_name)), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Drains every started intent. Each one must have no component, so no screen was opened by
        // class.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // the system's permission requests only, no next screen
        }
    }

    /** Starts the splash, grants what it asks for, and gives back the route it opened. */
    private String start() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(AppBackEnd.await(() -> shadowOf(splash).getLastRequestedPermission() != null));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The phone-state permission must come first in the request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // The shadow application grants the permissions too, so permission checks agree with the
        // granted results passed next.
        shadowOf(app).grantPermissions(asked);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Waiting until the splash finishes ensures its next start has been recorded before it is
        // read.
        assertTrue(AppBackEnd.await(splash::isFinishing));
        return openedRoute(splash);
    }

    /** The route the splash opened: the started screen's, or the one the router found no screen for. */
    private static String openedRoute(Activity splash) {
        // Only the first started intent is compared with the routes.
        Intent next = shadowOf(splash).getNextStartedActivity();
        for (String route : new String[]{"//home/main", "//account/login"}) {
            // findActivityClass may give null when no activity declares the route, so screen is
            // checked before use.
            Class<?> screen = Router.findActivityClass(route);
            if (next != null && screen != null && screen.getName().equals(next.getComponent().getClassName())) {
                return route;
            }
        }
        // When no started screen matched, a Router log line with this prefix gives the route the
        // splash asked for. The text after the prefix is that route.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Router")) {
            if (item.msg.startsWith("no activity declares the route ")) {
                return item.msg.substring("no activity declares the route ".length());
            }
        }
        // If nothing matched, this fails unless some screen opened. Otherwise its class name is
        // returned, so the caller's assertEquals shows which screen it was.
        assertNotNull("no screen opened", next);
        return next.getComponent().getClassName();
    }
}
