package com.youzan.zanpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushSDKManagerTest {
    @Test
    public void registersWithMiPushAndHandsMessagesToTheProcessor() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("ZANPUSH_XIAOMI_APPID", "2882303761517");
        meta.putString("ZANPUSH_XIAOMI_APPKEY", "5601751");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        final List<String> got = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        PushEventBus.toObservable(PushTokenEvent.class).subscribe(e -> tokens.add(e.getToken()));
        PushSDKManager.initPush(app, new BusinessMessageProcessor() {
            @Override
            public void newMessage(Context context, String content, String passway) {
                got.add(passway + ":" + content);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tokens.size());
        assertEquals(MiPushClient.getRegId(app), tokens.get(0));

        MiPushClient.deliver(app, "pass_through", "{\"uri\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[xiaomi:{\"uri\":1}]", got.toString());
    }
}
