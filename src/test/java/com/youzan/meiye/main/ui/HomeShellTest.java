package com.youzan.meiye.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.app.AppBroadcastActions;
import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.ui.desk.MainWorkDeskFragment;
import com.youzan.meiyehd.push.PushSdkInitializer;
import com.youzan.router.Router;
import com.youzan.zanpush.PushSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The home shell as log-in and the splash open it (//home/main): work desk first, push started. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = HomeTestSupport.HOME_SANDBOX)
public class HomeShellTest extends HomeTestSupport {

    @Test
    public void homeOpensTheWorkDeskWithTheNoticeAndStartsPush() throws Exception {
        signIn();
        long now = System.currentTimeMillis();
        answer("mei/config/announce/get", "[{\"title\":\"今晚系统升级\",\"svrStamp\":" + now
                + ",\"releaseTime\":" + (now - 1000) + ",\"expireTime\":" + (now + 60000) + "}]");
        answer("mei/shop/getShopBacklogCount", "{\"waitPaymentCount\":3,\"toServiceCount\":2}");
        answerRaw("mei/route/receipt/query_receipt_sdk_link", "<html>502 Bad Gateway</html>");

        Class<?> home = Router.findActivityClass("//home/main");
        assertEquals(MainActivity.class, home);
        MainActivity activity = Robolectric.buildActivity(home.asSubclass(MainActivity.class), new Intent()).setup().get();

        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof MainWorkDeskFragment);
        await(() -> activity.findViewById(R.id.main_meiye_notice) != null
                && activity.findViewById(R.id.main_meiye_notice).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.main_meiye_notice)).getText().toString().startsWith("今晚系统升级"));
        assertTrue(sent("mei/shop/getShopBacklogCount") != null);
        // the cashier support's receipt template request goes through the host map too; its broken answer is handled
        await(() -> sent("mei/route/receipt/query_receipt_sdk_link") != null);
        await(() -> !ShadowLog.getLogsForTag("PrintManager").isEmpty());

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
        answer("mei/config/announce/get", "[{\"title\":\"明天停业\",\"svrStamp\":" + now
                + ",\"releaseTime\":" + (now + 60000) + ",\"expireTime\":" + (now + 120000) + "}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        await(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(300000L, shadowOf(alarms).getScheduledAlarms().get(0).getIntervalMs());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_meiye_notice).getVisibility());
    }
}
