/*
 * Exercises the network library's Retrofit setup against a local MockWebServer. It covers
 * Observable calls delivered through SchedulerTransformer to a NetSubscriber, cached calls wrapped
 * in NetCacheResponse, and Completable and Single return types. Each test queues or dispatches
 * answers and builds the API through api(), then checks what arrived. api() initialises ZanNet
 * before asking NetServiceFactory for a Retrofit bound to the server's URL. Results delivered on
 * the main looper are pulled through with awaitMain, which idles the looper while it polls.
 */
package com.youzan.mobile.zannet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.response.NetCacheResponse;
import com.youzan.mobile.zannet.response.NetResponse;
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer;
import com.youzan.mobile.zannet.subscriber.NetSubscriber;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.observers.TestSubscriber;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ZanNetRequestTest {

    /**
     * Three methods share the path shop/get and differ only in the type they return, so the same
     * answer can be read plain, cache-wrapped or as a Single.
     */
    interface ShopApi {
        @GET("shop/get")
        Observable<NetResponse<Shop>> shop(@Query("id") long id);

        @GET("shop/get")
        Observable<NetCacheResponse<NetResponse<Shop>>> cachedShop(@Query("id") long id);

        @GET("shop/close")
        Completable closeShop(@Query("id") long id);

        @GET("shop/get")
        Single<NetResponse<Shop>> shopOnce(@Query("id") long id);
    }

    /**
     * The name field matches the name key inside each answer's data object.
     */
    static class Shop {
        String name;
    }

    /**
     * JUnit makes a new instance for each test, so each test has its own server, shut down after
     * it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ShopApi api() {
        // Initialised on every call, before the factory is used.
        ZanNet.init(RuntimeEnvironment.getApplication());
        return NetServiceFactory.getInstance().createRetrofit(server.url("/").toString()).create(ShopApi.class);
    }

    @Test
    public void requestReachesSubscriberOnMainThreadAndErrorsAreSorted() throws Exception {
        // Answers are served in order: a code 0 success for the first call, then HTTP 500 for the
        // second.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"丽人店\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        ShopApi api = api();
        List<String> seen = new ArrayList<>();
        // SchedulerTransformer is applied to each call, and the recorder notes whether onSuccess
        // ran on the main looper.
        api.shop(7).compose(new SchedulerTransformer<>()).subscribe(recorder(seen));
        // Delivery is posted to the main looper, which only runs it when idled, so the test waits
        // through awaitMain.
        awaitMain(seen, 1);
        assertEquals("ok 丽人店 main=true", seen.get(0));
        assertEquals("/shop/get?id=7", server.takeRequest().getPath());

        api.shop(7).compose(new SchedulerTransformer<>()).subscribe(recorder(seen));
        awaitMain(seen, 2);
        // An HTTP 500 answer is sorted as a failure, with code -1.
        assertEquals("failure -1", seen.get(1));

        // With the server stopped, the third call cannot connect. It is sorted as a network error,
        // code 1001, and not as a failure.
        server.shutdown();
        api.shop(7).compose(new SchedulerTransformer<>()).subscribe(recorder(seen));
        awaitMain(seen, 3);
        assertEquals("net 1001", seen.get(2));
    }

    /**
     * Records each callback as a string tagged by its kind, so the test can check which of the
     * three callbacks the library chose.
     */
    private static NetSubscriber<NetResponse<Shop>> recorder(List<String> seen) {
        return new NetSubscriber<NetResponse<Shop>>() {
            @Override
            public void onSuccess(NetResponse<Shop> r) {
                seen.add("ok " + r.getData().name + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure(NetException e) {
                seen.add("failure " + e.code);
            }

            @Override
            public void onNetError(NetException e) {
                seen.add("net " + e.code);
            }
        };
    }

    @Test
    public void cachedCallServesLastAnswerWhenServerFails() {
        // A success to fill the cache, then HTTP 502 for the second call.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"总店\"}}"));
        server.enqueue(new MockResponse().setResponseCode(502));
        ShopApi api = api();
        // single() requires exactly one emission, so a cached call must not emit both a cached and
        // a fresh answer.
        NetCacheResponse<NetResponse<Shop>> fresh = api.cachedShop(9).toBlocking().single();
        assertFalse(fresh.fromCache);
        // After the 502, the cached call is expected to hand back the last good answer, marked
        // fromCache.
        NetCacheResponse<NetResponse<Shop>> cached = api.cachedShop(9).toBlocking().single();
        assertTrue(cached.fromCache);
        assertEquals("总店", cached.data.getData().name);
    }

    @Test
    public void eachSubscriberOfACachedCallGetsItsOwnAnswer() throws Exception {
        // The counter numbers the requests, and the latch holds the first screen's failing answer
        // until the second screen's request has arrived.
        CountDownLatch secondAsked = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Request 0 fills the cache with 总店.
                switch (asked.getAndIncrement()) {
                    case 0:
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"总店\"}}");
                    case 1: // the first screen's call fails once the second screen has asked too
                        // Blocks this answer for up to 5 seconds until the third request counts
                        // the latch down, so the two calls overlap.
                        secondAsked.await(5, TimeUnit.SECONDS);
                        return new MockResponse().setResponseCode(502);
                    default:
                        // The third request releases the blocked one, then answers fresh with 新店.
                        secondAsked.countDown();
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"新店\"}}");
                }
            }
        });
        ShopApi api = api();
        api.cachedShop(9).toBlocking().single();

        // subscribeOn(io) lets each subscription run its own request on an io thread, so the two
        // can overlap.
        Observable<NetCacheResponse<NetResponse<Shop>>> shop = api.cachedShop(9).subscribeOn(Schedulers.io());
        TestSubscriber<NetCacheResponse<NetResponse<Shop>>> first = new TestSubscriber<>();
        TestSubscriber<NetCacheResponse<NetResponse<Shop>>> second = new TestSubscriber<>();
        shop.subscribe(first);
        // Polls for up to 5 seconds until the server has seen the first screen's request before
        // the second screen subscribes.
        for (int i = 0; i < 500 && asked.get() < 2; i++) {
            Thread.sleep(10);
        }
        shop.subscribe(second);

        first.awaitTerminalEvent(5, TimeUnit.SECONDS);
        second.awaitTerminalEvent(5, TimeUnit.SECONDS);
        first.assertCompleted();
        // The first screen gets exactly one item, its cached answer after the 502. The second
        // screen gets its own fresh 新店, and neither receives the other's answer.
        assertEquals(1, first.getOnNextEvents().size());
        assertTrue(first.getOnNextEvents().get(0).fromCache);
        assertEquals(1, second.getOnNextEvents().size());
        assertEquals("新店", second.getOnNextEvents().get(0).data.getData().name);
    }

    @Test
    public void aCompletableCallEndsOnceTheServerHasAnswered() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // get waits up to 5 seconds and gives null once the call completes, or the Throwable it
        // ended with.
        Throwable error = api().closeShop(7).get(5, TimeUnit.SECONDS);
        assertNull(error);
        assertEquals("/shop/close?id=7", server.takeRequest().getPath());
    }

    @Test
    public void aSingleCallGivesTheAnswer() {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"name\":\"丽人店\"}}"));
        // value() blocks until the Single gives its one answer.
        assertEquals("丽人店", api().shopOnce(7).toBlocking().value().getData().name);
    }

    /**
     * Polls up to 500 times, 10ms apart (about 5 seconds), idling the main looper each time so
     * posted deliveries run. It then asserts the exact size.
     */
    private static void awaitMain(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, list.size());
    }
}
