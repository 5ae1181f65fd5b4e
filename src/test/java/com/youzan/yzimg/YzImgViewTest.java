package com.youzan.yzimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Fresco 1.9 keeps fetched bytes in native memory, which a JVM can't load, so no image decodes here:
 * the test follows the load up to the request the shown view sends to the image server.
 */
@RunWith(RobolectricTestRunner.class)
public class YzImgViewTest {
    /**
     * One server per test. It is shut down in stop() even when the test fails.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void aShownViewFetchesItsUrl() throws Exception {
        // The body isn't an image. Only the request is checked, so it is never decoded.
        server.enqueue(new MockResponse().setBody("PNG"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.getInstance().init(activity);
        YzImgView view = new YzImgView(activity);
        activity.setContentView(view);
        // Robolectric's window stays hidden (mAppVisible false), and a drawee loads only when shown
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));

        view.loadUrl(server.url("/shop/logo.png").toString());

        RecordedRequest request = null;
        // Waits up to about 10 s: each pass idles the main looper and then waits 100 ms for a
        // request.
        for (int i = 0; i < 100 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no image request reached the server", request);
        // The path must reach the server unchanged.
        assertEquals("/shop/logo.png", request.getPath());
    }
}
