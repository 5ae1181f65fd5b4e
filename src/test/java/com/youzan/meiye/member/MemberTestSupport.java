package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * The app as it runs, with the back end its host map is sent to ({@link BackEndTestSupport}), and
 * the member pages opened as the app opens them.
 */
public abstract class MemberTestSupport extends BackEndTestSupport {

    /** Opens the route from a screen as the app does and starts the activity it asked for. */
    protected <T extends Activity> T open(String route, Bundle extras, Class<T> expected) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Router.RouterBuilder(caller).withBundle(extras).build().navigate(route);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertTrue(route, started != null && expected.getName().equals(started.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, started).setup().visible().get();
    }

    /** The page the router gives for the call name, in the container activity the app shows pages in. */
    @SuppressWarnings("unchecked")
    protected static AlphaActivity openCalled(String callName, Bundle args) throws Exception {
        Class<? extends BaseSplitFragment> page = (Class<? extends BaseSplitFragment>) Router.invoke(callName);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, page, args, "", "");
        return Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
    }

    /** The system recreates the page (a rotation): the page as it comes back. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T page) {
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity again : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (again != page && again.getClass() == page.getClass()) return (T) again;
        }
        throw new AssertionError("not recreated");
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

    /** The list row that shows the text. */
    protected static View row(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v.getParent() instanceof RecyclerView ? v : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A picker's answer on the app's bus, posted until the page has taken it: the page subscribes to the
     * bus on an io thread when it opens the picker, and the bus keeps nothing for a later subscriber.
     */
    protected static void answerOnBus(Object answer, Callable<Boolean> taken) throws Exception {
        await(() -> {
            if (taken.call()) return true;
            RxBus.getInstance().post(answer);
            return false;
        });
    }

    /** The time of the hour (on the hour) of the day so many days from today. */
    protected static long at(int daysFromToday, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
