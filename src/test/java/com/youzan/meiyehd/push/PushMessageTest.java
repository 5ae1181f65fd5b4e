/*
 * Follows a MiPush pass-through message into the app's push handling. After the init-push
 * broadcast, the push connection token must equal MiPush's registration id. A delivered message
 * with uri 1 must then lead to a request for a public upload token on channel mei-pad-log. The
 * only queued reply is a 403 error, so only the outgoing request is asserted.
 */
package com.youzan.meiyehd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.youzan.meiye.base.app.AppBroadcastActions;
import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.zanpush.PushSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends BackEndTestSupport {
    @Test
    public void aMiPushMessageReachesThePushHandlerWhichAsksForALogUploadToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":403,\"message\":\"无权限\",\"data\":null}"));
        Application app = RuntimeEnvironment.getApplication();
        ZanAccount.init(app, "pad-001");

        // the app starts push once the user is in; MiPush registers and hands back its regId
        app.sendBroadcast(new Intent(AppBroadcastActions.INIT_PUSH_ACTION).setPackage(app.getPackageName()));
        // Idling the main looper runs the broadcast and whatever it posts before the token is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MiPushClient.getRegId(app), PushSDKManager.getPushConnToken(app).toBlocking().first().getToken());

        MiPushClient.deliver(app, "pass_through", "{\"uri\":1,\"title\":\"上传日志\",\"content\":\"请上传日志\"}");
        // Polls up to 300 times, 10 ms apart (about three seconds), idling the main looper each
        // round until the server has seen a request.
        for (int i = 0; i < 300 && server.getRequestCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // takeRequest blocks until a request arrives, so a missing upload-token call would hang
        // here rather than fail the path check.
        RecordedRequest tokenRequest = server.takeRequest();
        assertEquals("/api/gw/mei/shop/material/file/get_pub_upload_token", tokenRequest.getRequestUrl().encodedPath());
        assertTrue(tokenRequest.getRequestUrl().queryParameter("json").contains("\"channel\":\"mei-pad-log\""));
    }
}
