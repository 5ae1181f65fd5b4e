/*
 * Checks the guard that asks the back end whether the shop is valid before running a task. setUp
 * starts AppBackEnd's mock server on a new activity, and the one enqueued response stands for the
 * get_shop_valid_info reply. With validStatus 1, two quick AopRunner runs lead to one request and
 * one run; with validStatus 50, AopHelper.check runs nothing and a toast gives the reason.
 */
package com.youzan.meiye.core.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youzan.meiye.core.AppBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** An action behind the shop-validity and single-click guards, with the shop's status from the back end. */
@RunWith(RobolectricTestRunner.class)
public class ShopGuardsTest {

    private Activity activity;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AppBackEnd.start(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void anOpenShopRunsTheActionOnceForADoubleTap() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"validStatus\":1,\"remainTime\":86400}}"));
        AtomicInteger saved = new AtomicInteger();
        AopRunner.Task save = saved::incrementAndGet;

        AopRunner.run(activity, save);
        AopRunner.run(activity, save);

        assertTrue(AppBackEnd.await(() -> saved.get() > 0));
        assertEquals("/api/gw/mei/cert/seller/get_shop_valid_info", server.takeRequest().getPath());
        // The pause gives a second run time to land before the counts are read, so a count of 1
        // shows that the second tap was dropped rather than merely late.
        Thread.sleep(200);
        assertEquals(1, saved.get());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aClosedShopRunsNothingAndSaysWhy() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"validStatus\":50}}"));
        AtomicInteger saved = new AtomicInteger();

        AopHelper.check(activity, saved::incrementAndGet);

        // AppBackEnd.await spins the main looper, for at most twenty seconds, until some toast has
        // been shown.
        assertTrue(AppBackEnd.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("店铺已打烊或已过期，请续费后再使用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved.get());
    }
}
