/*
 * Opens MainActivity under Robolectric with canned back-end replies and checks the work desk it
 * shows. The tests cover the to-do rows and their counts, the figures groups, a shortcut that
 * starts its routed screen, the QR code saved after the storage grant, the figures reloading no
 * more often after their view is rebuilt, and a notice that appears when the refresh alarm fires.
 * Each test signs in with the permission keys it needs and registers replies before building the
 * activity. It then polls with await, because the loads finish off the main thread. The helpers
 * reload, settle and count all work from the inherited list of recorded requests, counting those
 * sent to the figures path.
 */
package com.youzan.meiye.main.ui.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.ui.MainActivity;
import com.youzan.meiye.main.ui.StoreDialogFragment;
import com.youzan.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** The work desk as the home shell opens it: to-do counts, today's figures, the shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = HomeTestSupport.HOME_SANDBOX)
public class WorkDeskTest extends HomeTestSupport {

    @Test
    public void deskShowsTheToDoCountsAndTodaysFigures() throws Exception {
        signIn("p_As0", "p_Ao0", "p_Cd0");
        answer("mei/shop/getShopBacklogCount", "{\"toServiceCount\":2,\"toShipCount\":1,\"waitPaymentCount\":3}");
        answer("mei/data/work/newBench", "{\"items\":[{\"key\":\"income\",\"name\":\"营业\",\"items\":[{\"key\":\"rev\","
                + "\"type\":1,\"name\":\"营业额\",\"value\":\"12345\",\"name2nd\":\"昨日\",\"value2nd\":\"100\"}]}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();

        RecyclerView backlog = activity.findViewById(R.id.rv_backlog);
        // The rows fill in the order toServiceCount, toShipCount, waitPaymentCount. Waiting on the
        // third row's text ("3单", from waitPaymentCount 3) means all three rows are bound before
        // the first two are read.
        await(() -> backlog.getChildCount() == 3
                && "3单".equals(((TextView) backlog.getChildAt(2).findViewById(R.id.item_backlog_value)).getText().toString()));
        assertEquals("2单", ((TextView) backlog.getChildAt(0).findViewById(R.id.item_backlog_value)).getText().toString());
        assertEquals("1单", ((TextView) backlog.getChildAt(1).findViewById(R.id.item_backlog_value)).getText().toString());

        // The reply holds one group ("income"), so the figures layout must hold exactly one child
        // once it is built.
        await(() -> activity.findViewById(R.id.new_layout) != null
                && ((ViewGroup) activity.findViewById(R.id.new_layout)).getChildCount() == 1);
        // The figures request must carry deptId 7 in its body.
        assertTrue(sent("mei/data/work/newBench").contains("\"deptId\":7"));
    }

    @Test
    public void aShortcutOpensItsScreen() throws Exception {
        signIn("p_Cm1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RecyclerView shortcuts = activity.findViewById(R.id.rv_common_func);
        // with only the member key: add member, then the store's QR code
        await(() -> shortcuts.getChildCount() == 2);
        // The first shortcut is add member, which opens through Router, so the started intent's
        // class is compared with the class the router resolves for that path.
        shortcuts.getChildAt(0).performClick();

        Intent[] started = new Intent[1];
        // A lambda can only write through an effectively final holder, hence the one-slot array.
        // The short-circuit keeps the first intent found, so later polls do not pull the next one
        // from the shadow.
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Router.findActivityClass("//scrm/member/add").getName(), started[0].getComponent().getClassName());
    }

    /** The store's QR code shortcut: saving waits in the dialog for the storage grant, then saves. */
    @Test
    public void theStoresQrCodeIsSavedOnceStorageIsGranted() throws Exception {
        // The department's QR image is set as base64 before the activity is built, so the
        // shortcut's dialog has a picture to save.
        AccountStore store = signIn("p_Cm1");
        DepartmentInfo dept = store.getDepartmentNonNull();
        dept.base64ImgQR = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC";
        store.setDepartment(dept);
        // Marks external storage as mounted so the save has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible().get();
        RecyclerView shortcuts = activity.findViewById(R.id.rv_common_func);
        await(() -> shortcuts.getChildCount() == 2);
        shortcuts.getChildAt(1).performClick();
        await(() -> find(activity.getSupportFragmentManager(), StoreDialogFragment.class) != null
                && find(activity.getSupportFragmentManager(), StoreDialogFragment.class).getView() != null);
        // Pressing the dialog's bottom-right button asks for the storage permission. Idling the
        // main looper lets that request be posted before it is granted.
        find(activity.getSupportFragmentManager(), StoreDialogFragment.class).getView()
                .findViewById(com.youzan.meiye.core.R.id.bottom_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the grant, the idle runs the save, which must show the save_success toast and
        // dismiss the dialog.
        grantAskedPermissions(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.youzan.meiye.core.R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertNull(find(activity.getSupportFragmentManager(), StoreDialogFragment.class));
    }

    /** A reload of today's figures asks for them as often after their view was made again as before. */
    @Test
    public void theFiguresReloadAsOftenAfterTheirViewIsMadeAgain() throws Exception {
        signIn("p_Cd0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible().get();
        // Waits for the first figures request and settles, so the counts that follow start from a
        // quiet state.
        await(() -> count("mei/data/work/newBench") > 0);
        settle();
        // before is how many figures requests one reload makes while the view is still as first
        // made.
        int before = reload();

        MainBusinessStatFragment stat = find(activity.getSupportFragmentManager(), MainBusinessStatFragment.class);
        int shown = count("mei/data/work/newBench");
        // Detach destroys the fragment's view and attach makes it again, and commitNow applies
        // each step at once. The awaited extra request shows the new view has loaded. If a reload
        // afterwards sent more requests than before, the event would be reaching the figures more
        // than once.
        stat.getFragmentManager().beginTransaction().detach(stat).commitNow();
        stat.getFragmentManager().beginTransaction().attach(stat).commitNow();
        await(() -> count("mei/data/work/newBench") > shown);
        settle();
        assertEquals(before, reload());
    }

    /** Posts the desk's reload event; the figures' requests it made. */
    private int reload() throws Exception {
        // Counts the requests, posts the event, waits for at least one new request, then settles
        // so any extra requests are counted too. For example, 3 before and 5 after returns 2.
        int sent = count("mei/data/work/newBench");
        RxBus.getInstance().post(new Intent("EVENT_RELOAD_BUSINESS_DATA"));
        await(() -> count("mei/data/work/newBench") > sent);
        settle();
        return count("mei/data/work/newBench") - sent;
    }

    /** Lets the bus's and the back end's threads finish what they were given. */
    private static void settle() throws Exception {
        // Twenty rounds of 50 ms, about one second in all. Each round idles the main looper so
        // that work posted to it by other threads runs in between.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The requests to the path so far. */
    private int count(String path) {
        // Locks the inherited requests list while scanning so the count does not overlap with
        // requests being added. Matching on the end of the encoded path lets any prefix before the
        // path still count.
        synchronized (requests) {
            int n = 0;
            for (RecordedRequest r : requests) if (r.getRequestUrl().encodedPath().endsWith(path)) n++;
            return n;
        }
    }

    @Test
    public void aNoticeReleasedLaterShowsWhenTheRefreshAlarmFires() throws Exception {
        signIn();
        long now = System.currentTimeMillis();
        // The notice is released one minute after now and expires an hour after. The %d is the
        // server stamp, filled in per reply, so the same notice can be served as before or after
        // its release.
        String notices = "[{\"title\":\"明天停业\",\"svrStamp\":%d,\"releaseTime\":" + (now + 60000)
                + ",\"expireTime\":" + (now + 3600000) + "}]";
        answer("mei/config/announce/get", String.format(notices, now));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // While the server stamp is still before the release, the notice bar stays hidden and an
        // alarm is scheduled for the refresh.
        await(() -> !alarms.getScheduledAlarms().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.main_meiye_notice).getVisibility());

        // five minutes on, the server's clock has passed the release; the desk's alarm goes off
        answer("mei/config/announce/get", String.format(notices, now + 300000));
        // Firing the first scheduled alarm makes the desk fetch the notices again and get the
        // later stamp. Only after that may the bar turn visible with its title, with the title bar
        // hidden.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        await(() -> activity.findViewById(R.id.main_meiye_notice).getVisibility() == View.VISIBLE);
        assertEquals("明天停业", ((TextView) activity.findViewById(R.id.main_meiye_notice)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
    }
}
