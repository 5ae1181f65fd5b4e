/*
 * Checks that disposing an RxJava 2 Retrofit call while its request is still open sends no error
 * to RxJavaPlugins' global handler. The request runs on its own thread. The test thread waits
 * until the server has received the request, then disposes and waits for the request thread to
 * end.
 */
package com.youzan.mobile.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RemoteRx2CallTest {

    interface ShopApi {
        @GET("shop/get")
        Observable<Shop> shop();
    }

    static class Shop {
        String name;
    }

    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        // Restores the default global error handler so the one installed by the test does not leak
        // into later tests.
        RxJavaPlugins.reset();
        server.shutdown();
    }

    @Test
    public void leavingWhileTheRequestRunsReportsNoError() throws Exception {
        // errors that reach no subscriber go here; on a device they end the app
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)); // no answer yet
        ShopApi api = RetrofitFactory.create(server.url("/").toString()).create(ShopApi.class);

        TestObserver<Shop> screen = new TestObserver<>();
        Thread request = new Thread(() -> api.shop().subscribe(screen));
        request.start();
        // Disposing only after the server holds the request makes the dispose land mid-call rather
        // than before the request is sent.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        screen.dispose(); // the screen closes before the answer comes
        request.join(5000);

        // An error from the interrupted call that could not reach the disposed observer would have
        // been collected here.
        assertEquals(0, undelivered.size());
        screen.assertNoValues().assertNoErrors();
    }
}
