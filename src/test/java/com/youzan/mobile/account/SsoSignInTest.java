/*
 * Exercises the account module's sign-in against a mock server with three queued replies, consumed
 * in order. They are a successful password login, a refused one, and an SMS captcha send. The
 * security group gets client id, secret and AES settings before the first call. The login form is
 * built from those values. The private await turns each call's stream into a list by subscribing
 * with both value and error consumers and pumping the main looper.
 */
package com.youzan.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youzan.mobile.security.ZanSecurity;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.account.model.OAuthToken;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class SsoSignInTest extends BackEndTestSupport {

    @Test
    public void passwordSignInStoresTokenAndGatewayCallsCarryIt() throws Exception {
        // Replies are handed out in enqueue order, so these three must line up with the three
        // calls below.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"access_token\":\"AT1\","
                + "\"expires_in\":7200,\"refresh_token\":\"RT1\",\"session_id\":\"S1\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":135200001,\"msg\":\"密码错误\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"response\":{\"is_success\":true}}"));
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = ZanAccount.init(app, "pad-001");
        Properties secrets = new Properties();
        secrets.setProperty("CLIENT_ID", "meiye_pad_client");
        secrets.setProperty("CLIENT_SECRET", "test-secret");
        secrets.setProperty("AES_KEY", "0123456789abcdef");
        secrets.setProperty("AES_IV", "fedcba9876543210");
        secrets.setProperty("AES_TRANSFORMATION", "AES/CBC/PKCS5Padding");
        // Must be in place before signIn runs, because the form's client_id is expected to come
        // from these values.
        ZanSecurity.putGroup(AccountManager.SECURITY_GROUP, secrets);

        AccountAPI api = accounts.getService(AccountAPI.class);
        OAuthToken token = (OAuthToken) await(api.signIn("13800000000", "secret", null)).get(0);
        assertEquals("AT1", token.accessToken);
        // takeRequest returns requests in arrival order; this first one is the login.
        RecordedRequest login = server.takeRequest();
        assertEquals("/sso/yzApp/login", login.getPath());
        String form = login.getBody().readUtf8();
        assertTrue(form, form.contains("client_id=meiye_pad_client") && form.contains("account=13800000000")
                && form.contains("device_id=pad-001"));
        // The raw password must not appear in the form.
        assertFalse("password is sent encrypted", form.contains("password=secret"));
        assertTrue(accounts.getTokenStore().isLoggedIn());
        assertEquals("S1", accounts.getTokenStore().getSessionId());

        // A non-zero code comes back through onError, so the list holds an ErrorResponseException
        // with the server's message and code.
        Object refused = await(api.signIn("13800000000", "wrong", null)).get(0);
        assertEquals("密码错误", ((ErrorResponseException) refused).getMessage());
        assertEquals(135200001, ((ErrorResponseException) refused).errorCode);
        // Drains the refused login's request so the next takeRequest returns the SMS call.
        server.takeRequest();

        assertEquals(Boolean.TRUE, await(accounts.getService(CaptchaAPI.class).fetchCaptcha("13800000000", "uic_login_without_password")).get(0));
        RecordedRequest sms = server.takeRequest();
        assertTrue(sms.getPath(), sms.getPath().startsWith("/gw/oauthentry/kdt.auth.sms/1.0.0/send?"));
        // The gateway call must carry the access token from the first login as a query parameter.
        assertEquals("AT1", sms.getRequestUrl().queryParameter("access_token"));
    }

    /** The values (or the error) the stream delivers on the main thread. */
    private static List<Object> await(Observable<?> source) throws InterruptedException {
        List<Object> out = new ArrayList<>();
        // Errors go into the same list, so a failing stream also ends the wait.
        source.subscribe(out::add, out::add);
        // Up to 500 rounds of 10 ms (about five seconds), idling the main looper each round so
        // deliveries posted there run.
        for (int i = 0; i < 500 && out.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with a plain assertion if nothing arrived within the rounds.
        assertNotNull(out.isEmpty() ? null : out);
        return out;
    }
}
