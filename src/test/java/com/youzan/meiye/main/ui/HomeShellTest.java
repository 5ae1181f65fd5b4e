/*
 * Opens the home shell under Robolectric from a signed-in state with canned server answers, and
 * checks what it starts. The first two tests cover the work desk and its notice: a notice that is
 * live now shows in the banner, and one not yet released leaves the title bar and schedules a
 * repeating alarm. The last two pose as devices of a given maker through newPushProcess, which
 * must run before sign-in and the first activity. They read the device token from the push
 * server's set request. The push manager's static initializing flag and the shared requests list
 * carry state between steps, and the flag may carry it between tests.
 */
package com.youzan.meiye.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.app.AppBroadcastActions;
import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.ui.desk.MainWorkDeskFragment;
import com.youzan.meiye.welcome.ui.WelcomeActivity;
import com.youzan.meiyehd.push.PushSdkInitializer;
import com.youzan.mobile.push.PushManager;
import com.youzan.mobile.security.ZanSecurity;
import com.youzan.router.Router;
import com.youzan.zanpush.PushSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Properties;

import okhttp3.mockwebserver.RecordedRequest;

/** The home shell as log-in and the splash open it (//home/main): work desk first, push started. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = HomeTestSupport.HOME_SANDBOX)
public class HomeShellTest extends HomeTestSupport {
    /** The sign-on service's token for calls of no signed-in user (the push server's). */
    private static final String ANONYMOUS_TOKEN = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"access_token\":\"ANON1\",\"expires_in\":7200}}";

    @Test
    public void homeOpensTheWorkDeskWithTheNoticeAndStartsPush() throws Exception {
        // Sign-in comes before the answers and the activity, so the home opens as a signed-in
        // shop.
        signIn();
        long now = System.currentTimeMillis();
        // Released 1 s ago and expiring in 60 s, so the notice is live at this server stamp.
        answer("mei/config/announce/get", "[{\"title\":\"今晚系统升级\",\"svrStamp\":" + now
                + ",\"releaseTime\":" + (now - 1000) + ",\"expireTime\":" + (now + 60000) + "}]");
        answer("mei/shop/getShopBacklogCount", "{\"waitPaymentCount\":3,\"toServiceCount\":2}");
        // A non-JSON body; the test later waits for a PrintManager log line to show the failure
        // was taken up.
        answerRaw("mei/route/receipt/query_receipt_sdk_link", "<html>502 Bad Gateway</html>");

        // The route string must resolve to MainActivity before it is built with an empty intent.
        Class<?> home = Router.findActivityClass("//home/main");
        assertEquals(MainActivity.class, home);
        MainActivity activity = Robolectric.buildActivity(home.asSubclass(MainActivity.class), new Intent()).setup().get();

        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof MainWorkDeskFragment);
        await(() -> activity.findViewById(R.id.main_meiye_notice) != null
                && activity.findViewById(R.id.main_meiye_notice).getVisibility() == View.VISIBLE);
        // Only the start of the banner text is checked.
        assertTrue(((TextView) activity.findViewById(R.id.main_meiye_notice)).getText().toString().startsWith("今晚系统升级"));
        assertTrue(sent("mei/shop/getShopBacklogCount") != null);
        // the cashier support's receipt template request goes through the host map too; its broken answer is handled
        await(() -> sent("mei/route/receipt/query_receipt_sdk_link") != null);
        await(() -> !ShadowLog.getLogsForTag("PrintManager").isEmpty());

        // Any one broadcast carrying the push-init action is enough; the OR keeps it true once
        // seen.
        boolean pushAsked = false;
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            pushAsked |= AppBroadcastActions.INIT_PUSH_ACTION.equals(sent.getAction());
        }
        assertTrue(pushAsked);
        await(() -> PushSDKManager.getMessageProcessor() instanceof PushSdkInitializer);
    }

    @Test
    public void aNoticeNotYetReleasedKeepsTheTitleBarAndSchedulesTheRefreshAlarm() throws Exception {
        signIn();
        long now = System.currentTimeMillis();
        // Release is 60 s away and expiry 120 s, so the notice is not yet due.
        answer("mei/config/announce/get", "[{\"title\":\"明天停业\",\"svrStamp\":" + now
                + ",\"releaseTime\":" + (now + 60000) + ",\"expireTime\":" + (now + 120000) + "}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        await(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        // The first scheduled alarm must repeat every 300000 ms, that is every 5 minutes.
        assertEquals(300000L, shadowOf(alarms).getScheduledAlarms().get(0).getIntervalMs());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_meiye_notice).getVisibility());
    }

    @Test
    public void onAHuaweiDeviceTheAppsStartUploadsTheHuaweiToken() throws Exception {
        // The maker is set and the push flag reset before sign-in, so the splash starts the
        // channels afresh.
        newPushProcess("HUAWEI");
        signIn();
        answer("mei/common/vip/config/get", "{\"domainName\":\"brand.example\"}");
        // Overlay permission is reported as granted. The permissions the splash asks for are
        // granted next, after which it finishes and its next started intent opens the home.
        ShadowSettings.setCanDrawOverlays(true);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(() -> shadowOf(splash).getLastRequestedPermission() != null);
        grantAskedPermissions(splash);
        await(splash::isFinishing);
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

        // the Huawei channel's token, not Getui's after the Huawei channel timed out (30 s)
        await(() -> uploadedToken() != null);
        // The token is the failure message, so a token from another channel shows which one was
        // uploaded.
        assertTrue(uploadedToken(), uploadedToken().startsWith("huawei_"));
    }

    @Test
    public void onAMeizuDeviceHomeUploadsTheFlymeTokenAndAFlymeMessageReachesThePushHandler() throws Exception {
        newPushProcess("Meizu");
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        await(() -> uploadedToken() != null);
        // The expected token is the prefix plus the push id the SDK reports for this application.
        assertEquals("flyme_" + com.meizu.cloud.pushsdk.PushManager.getPushId(app), uploadedToken());

        // the push handler asks for a token to upload the log with
        com.meizu.cloud.pushsdk.PushManager.deliver(app, "message", "{\"uri\":1,\"title\":\"上传日志\",\"content\":\"请上传日志\"}");
        // A delivered message must lead the push handler to request the public upload token.
        await(() -> sent("mei/shop/material/file/get_pub_upload_token") != null);
    }

    /**
     * A device of the maker, where, as in a new app process, the push channels open afresh (an
     * earlier test of this sandbox may have opened them); the push server is reached with an
     * anonymous token and the app's client id (which the app holds hidden).
     */
    private void newPushProcess(String maker) throws Exception {
        // The manufacturer seen by the app decides which maker's push path runs.
        ShadowBuild.setManufacturer(maker);
        // Passing null to setBoolean works because the field is static; clearing it lets the
        // channels open again in this sandbox.
        Field initializing = PushManager.class.getDeclaredField("initializing");
        initializing.setAccessible(true);
        initializing.setBoolean(null, false);
        // The sign-on endpoint answers with the anonymous token defined above.
        answerRaw("/sso/open/initToken", ANONYMOUS_TOKEN);
        Properties secrets = new Properties();
        secrets.setProperty("CLIENT_ID", "meiye_pad_client");
        // The client id is put where the push code reads it, under the account security group.
        ZanSecurity.putGroup("ACCOUNT_SECURITY_GROUP", secrets);
    }

    /** The device token the push binding handed to the push server, or null. */
    private String uploadedToken() {
        // The requests list is locked while read, as it may be appended from another thread.
        synchronized (requests) {
            for (RecordedRequest r : requests) {
                // The first request to the set endpoint wins; its device_token query parameter is
                // returned.
                if (r.getRequestUrl().encodedPath().endsWith("kdtpartner.app.active/1.0.0/set")) {
                    return r.getRequestUrl().queryParameter("device_token");
                }
            }
        }
        // No set request has been recorded yet, so the waiting callers poll again.
        return null;
    }
}
