/*
 * Shared base for the home module's tests. It answers any gateway path left unlisted with an empty
 * success, and after each test it empties the process-wide stores the pages fill, so one test's
 * permission keys or settings never reach the next. openSettings reaches a page the way the home
 * menu does, through the router, and hosts it in a container activity started from a throwaway
 * caller.
 */
package com.youzan.meiye.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.settings.SettingsCache;

import org.junit.After;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;

import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * The started app (its Application ran) with the hosts of its host map sent to the back end of
 * {@link BackEndTestSupport}, which answers each path after /api/gw/ with the data given to
 * {@link #answer} (others: code 200 with no data) and keeps what was sent; a signed-in clerk of
 * shop 55, store 7, with the given permission keys.
 */
public abstract class HomeTestSupport extends BackEndTestSupport {

    /**
     * Tests that start the home shell run in a sandbox of their own (this package set makes its
     * Robolectric configuration differ): the shell starts push, the device binding and the path
     * routes, whose process-wide holders take one start per process.
     */
    public static final String HOME_SANDBOX = "com.youzan.meiye.main.ui";

    /** A path with no answer gets code 200 with no data. */
    @Override
    protected MockResponse unanswered() {
        return new MockResponse().setBody("{\"code\":200,\"data\":null}");
    }

    @After
    public void clearStores() {
        // the process-wide stores the pages fill: permission keys, the shop's skin devices, the notice setting
        AccountManager.getInstance().getStore().setPermKeys(null);
        // This is reset as well, so a permission load left unfinished by one test does not leave
        // the flag set for the next.
        PermissionManager.INSTANCE.setPermsLoading(false);
        // commit writes at once rather than in the background, so both keys are gone before the
        // next test's page reads them.
        SettingsCache.getInstance().edit().remove(SettingsCache.KEY_SHOP_SKIN_DEVICE_INFO)
                .remove(SettingsCache.KEY_MSG_SETTING).commit();
    }

    /** The settings page as the home menu gets it (by its call name from the router), in a container activity. */
    @SuppressWarnings("unchecked")
    protected static AlphaActivity openSettings() throws Exception {
        // The router hands back the page class, not an instance, and the cast holds for what the
        // home menu receives.
        Class<? extends BaseSplitFragment> page = (Class<? extends BaseSplitFragment>) Router.invoke("getSettingsFragment");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent from the caller, and Robolectric records it instead of
        // opening anything. The next line builds the container from that recorded intent.
        AlphaActivity.launch(caller, page, null, "", "");
        return Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }
}
