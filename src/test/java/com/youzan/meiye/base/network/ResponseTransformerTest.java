/*
 * Builds a Retrofit API through ApiFactory against a MockWebServer and passes its replies through
 * the app's response transformers. PlainNetTransformer must turn a code-200 reply into its data
 * and any other code into a NetException. PageListComposeTransformer must turn a page reply into
 * its list paired with the total. Replies are queued before each call and consumed in order, and
 * the local await idles the main looper while polling for results.
 */
package com.youzan.meiye.base.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.Pair;

import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.transformer.PageListComposeTransformer;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.mobile.zannet.ZanNet;
import com.youzan.mobile.zannet.exception.NetException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.GET;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ResponseTransformerTest {

    /**
     * Two paths relative to the server root: one wraps a single Shop, the other a page of shops.
     */
    interface ShopApi {
        @GET("shop")
        Observable<PlainResponse<Shop>> shop();

        @GET("shops")
        Observable<PageListResponse<List<Shop>>> shops();
    }

    static class Shop {
        String name;
    }

    private final MockWebServer server = new MockWebServer();
    private ShopApi api;

    @Before
    public void setUp() {
        ZanNet.init(RuntimeEnvironment.getApplication());
        // The base URL is the mock server's root, so the paths of ShopApi resolve to /shop and
        // /shops on it.
        api = ApiFactory.create(ShopApi.class, server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void successGivesTheDataAndErrorCodesEndWithNetException() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":{\"name\":\"丽人店\"}}"));
        // An error reply with its own message: the NetException must carry both that code and that
        // message.
        server.enqueue(new MockResponse().setBody("{\"code\":230101002,\"message\":\"请重新登录\"}"));
        // An error with no message: the exception message falls back to a fixed text, checked
        // below.
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        List<String> seen = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            api.shop().compose(new PlainNetTransformer<Shop>()).subscribe(
                    shop -> seen.add("ok " + shop.name),
                    e -> seen.add(((NetException) e).code + " " + e.getMessage()));
            // Each pass waits for its own result before the next call, so the three queued replies
            // map to seen in order.
            await(seen, i + 1);
        }

        assertEquals("ok 丽人店", seen.get(0));
        assertEquals("230101002 请重新登录", seen.get(1));
        assertEquals("500 服务器开了个小差", seen.get(2));
        // takeRequest returns the earliest recorded request, the first call to /shop.
        assertEquals("/shop", server.takeRequest().getPath());
    }

    @Test
    public void pageListGivesThePageAndTheTotal() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}],\"total\":45}"));
        List<Pair<List<Shop>, Integer>> seen = new ArrayList<>();

        api.shops().compose(new PageListComposeTransformer<PageListResponse<List<Shop>>, List<Shop>>())
                .subscribe(seen::add, e -> { throw new AssertionError(e); });
        await(seen, 1);

        assertEquals(2, seen.get(0).first.size());
        assertEquals("b", seen.get(0).first.get(1).name);
        // The total, 45, comes from the body's total field, not from the number of items, which is
        // 2.
        assertEquals(Integer.valueOf(45), seen.get(0).second);
    }

    /**
     * Polls every 10 ms for up to 5 seconds, idling the main looper each time so results posted to
     * it are delivered. The final assert fails on a timeout and also on too many results.
     */
    private static void await(List<?> seen, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (seen.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, seen.size());
    }
}
