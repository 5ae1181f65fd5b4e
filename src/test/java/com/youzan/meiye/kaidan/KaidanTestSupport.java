package com.youzan.meiye.kaidan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;
import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cashier screens as they run, with the back end the app's host map is sent to
 * ({@link BackEndTestSupport}), a signed-in clerk of shop 55, store 7, and the desk as the home shell opens it.
 */
public abstract class KaidanTestSupport extends BackEndTestSupport {

    private final List<ActivityController<AlphaActivity>> desks = new ArrayList<>();

    @Before
    public void signInClerk() {
        AccountStore store = AccountManager.getInstance().getStore();
        store.setToken("T1");
        DepartmentInfo dept = new DepartmentInfo();
        dept.kdtId = 55;
        dept.deptId = 7;
        store.setDepartment(dept);
        store.setPermKeys(new ArrayList<>());
    }

    @After
    public void closeDesks() {
        // the desk's menu leaves the path router when its window goes: a later test's goto_* reaches only its own desk
        for (ActivityController<AlphaActivity> desk : desks) {
            try {
                desk.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a page that cannot close under the test's looper leaves nothing a later test reads
            }
        }
    }

    /** Opens the route from a screen as the app does and starts the activity it asked for. */
    protected <T extends Activity> T open(String route, Bundle extras, Class<T> expected) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Router.RouterBuilder(caller).withBundle(extras).build().navigate(route);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue(route, started != null && expected.getName().equals(started.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, started).setup().visible().get();
    }

    /** The cashier desk as the home shell gets it (the router's getCashierWorkContainer), in a container activity. */
    @SuppressWarnings("unchecked")
    protected AlphaActivity openDesk(Bundle args) throws Exception {
        Class<? extends BaseSplitFragment> desk = (Class<? extends BaseSplitFragment>) Router.invoke("getCashierWorkContainer");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, desk, args, "", "");
        ActivityController<AlphaActivity> opened = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity());
        desks.add(opened);
        return opened.setup().visible().get();
    }

    /** The system recreates the desk (a rotation): the desk as it comes back. */
    protected AlphaActivity recreate(AlphaActivity desk) {
        for (ActivityController<AlphaActivity> opened : desks) {
            if (opened.get() == desk) {
                AlphaActivity again = opened.recreate().get();
                // the page puts a new desk over the one restored, whose menu, never shown, stays on the
                // path router (held weakly) until it is collected: a later goto_* would reach it
                System.gc();
                return again;
            }
        }
        throw new AssertionError("not an open desk");
    }

    /** What a member's page hands the desk's goto_* paths: an order with the member as buyer ("order_entity"). */
    protected static Bundle forMember(long yzUid, String name, String mobile) {
        OrderDetailEntity order = new OrderDetailEntity();
        order.buyer = new OrderBuyerEntity();
        order.buyer.yzUid = yzUid;
        order.buyer.name = name;
        order.buyer.mobile = mobile;
        Bundle extras = new Bundle();
        extras.putParcelable("order_entity", order);
        return extras;
    }

    /** The first view of the type under the view, depth first. */
    protected static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        // the frames (layout passes) come as the clock moves
        await(done, Duration.ofMillis(50));
    }

    /** Waits as {@link #await(Callable)}; a wait that ends unmet says what the page shows and what was asked of the back end. */
    protected void await(Callable<Boolean> done, View page) throws Exception {
        try {
            await(done);
        } catch (AssertionError e) {
            StringBuilder asked = new StringBuilder();
            synchronized (requests) {
                for (RecordedRequest r : requests) asked.append(r.getRequestUrl().encodedPath()).append('\n');
            }
            throw new AssertionError(asked + dump(page), e);
        }
    }

    /** The texts under the view with their visibility, for a failing check's message. */
    protected static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName()).append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (view instanceof TextView) out.append(" '").append(((TextView) view).getText()).append("'");
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
