/*
 * Drives push registration end to end while no one is signed in. The connection provider picks the
 * push vendor, the vendor's client id becomes the registration key, and that key is reported to
 * the back end. The back end is the mock server from BackEndTestSupport, which answers in queue
 * order. So the anonymous token reply must be queued before the report reply.
 */
package com.youzan.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.youzan.meiye.base.push.PushConnectionProvider;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.mobile.account.ZanAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest extends BackEndTestSupport {

    @Test
    public void registersWithGetuiAndReportsTheTokenToTheBackEnd() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"access_token\":\"ANON1\",\"expires_in\":7200}}"));
        server.enqueue(new MockResponse().setBody("{\"response\":{\"is_success\":true}}"));
        Application app = RuntimeEnvironment.getApplication();
        // Emptying the token store forces an anonymous token to be fetched before the report,
        // which is why initToken is the first request and its ANON1 token signs the second.
        ZanAccount.init(app, "pad-001").getTokenStore().clear(); // nobody signed in yet

        // no vendor ROM under Robolectric: the app's provider picks Getui
        List<PushRegistration> got = new ArrayList<>();
        com.youzan.mobile.push.PushManager.INSTANCE.register(app, new PushConnectionProvider()).subscribe(got::add);
        // Polls for up to about 3 seconds (300 passes of 10 ms), running queued main-looper work
        // each pass, until both queued replies have been taken.
        for (int i = 0; i < 300 && server.getRequestCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String clientId = PushManager.getInstance().getClientid(app);
        assertEquals("getui_" + clientId, got.get(0).getKey());

        assertEquals("/sso/open/initToken", server.takeRequest().getPath());
        RecordedRequest report = server.takeRequest();
        assertEquals("/gw/oauthentry/youzan.pns.devicetoken.info/1.0.0/update", report.getRequestUrl().encodedPath());
        assertEquals("ANON1", report.getRequestUrl().queryParameter("access_token"));
        String form = URLDecoder.decode(report.getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.startsWith("deviceToken=getui_" + clientId + "&info=") && form.contains("Getui get token: " + clientId));
    }
}
