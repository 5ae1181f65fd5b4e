/*
 * Drives core's two container activities through Robolectric. In the first test a plain caller
 * launches a page by class through AlphaActivity and then DialogActivity; each started intent is
 * built into a real activity, and the test checks the hosted fragment's arguments, title text and
 * title-bar clicks. The second test builds AlphaContainerActivity straight from intent extras that
 * name a route. The route is matched against HostedPage's Nav annotation, and an unknown route
 * must end in the update toast and a finishing activity. HostedPage.clicked is a static string, so
 * it is shared state that the test resets before recording clicks.
 */
package com.youzan.meiye.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.youzan.meiye.core.R;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A page of any module hosted by class name (or by its route) in core's container activities. */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivitiesTest {

    @Test
    public void pageByClassNameGetsItsArgumentsAndTheTitleBarClicks() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("order_no", "E1");
        AlphaActivity.launch(caller, HostedPage.class, args, "返回", "订单");
        // getNextStartedActivity takes the intent that the launch queued on the caller's shadow
        // and removes it, so the DialogActivity launch below reads a fresh intent rather than this
        // one.
        Intent started = shadowOf(caller).getNextStartedActivity();

        AlphaActivity alpha = Robolectric.buildActivity(AlphaActivity.class, started).setup().get();
        HostedPage page = (HostedPage) alpha.getSupportFragmentManager().findFragmentById(R.id.dialog_container);
        assertEquals("E1", page.getArguments().getString("order_no"));
        assertEquals("订单", ((TextView) alpha.findViewById(R.id.ui_title_text)).getText().toString());
        // clicked is static and each callback appends to it, so it is emptied here. Clicking right
        // and then left must give "rightleft", which shows each title-bar click reached the page
        // in that order.
        HostedPage.clicked = "";
        alpha.onTitleRightClick();
        alpha.onTitleLeftClick();
        assertEquals("rightleft", HostedPage.clicked);
        // After the two clicks the hosting activity is finishing.
        assertTrue(alpha.isFinishing());

        DialogActivity.launchWithArgs(caller, HostedPage.class, args, true);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(dialog.getSupportFragmentManager().findFragmentById(R.id.dialog_container) instanceof HostedPage);
        // A click on the dialog's root view must leave the dialog activity finishing.
        dialog.findViewById(R.id.dialog_root).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void pageByRouteOrTheUpdateHintForAnUnknownOne() {
        Intent byRoute = new Intent().putExtra(AlphaContainerActivity.FRAGMENT_URI, "//coretest/hosted_page")
                .putExtra(AlphaContainerActivity.FRAGMENT_ARGS, new Bundle());
        AlphaContainerActivity container = Robolectric.buildActivity(AlphaContainerActivity.class, byRoute).setup().get();
        BaseSplitFragment page = (BaseSplitFragment) container.getSupportFragmentManager()
                .findFragmentById(R.id.content_container);
        assertTrue(page instanceof HostedPage);
        // The page's arguments hold EXTRA_NEED_CLOSE set to true even though the intent carried an
        // empty Bundle, so the container adds it.
        assertTrue(page.getArguments().getBoolean("EXTRA_NEED_CLOSE"));

        Intent unknown = new Intent().putExtra(AlphaContainerActivity.FRAGMENT_URI, "//coretest/no_such_page");
        AlphaContainerActivity none = Robolectric.buildActivity(AlphaContainerActivity.class, unknown).setup().get();
        // Idling the main looper runs whatever the activity's setup queued, so the toast is read
        // only after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前版本不支持该功能，请升级到最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
