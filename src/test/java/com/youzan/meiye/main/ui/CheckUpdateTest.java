package com.youzan.meiye.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.youzan.meiye.base.utils.DeviceSnStore;
import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.settings.R;
import com.youzan.meiye.core.activity.AlphaActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check from home, at the settings page's update item: the app's check screen
 * (CheckUpdateActivity) offers the new version in the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest extends HomeTestSupport {
    /**
     * The check goes to this entry path outside /api/gw/, so it is answered by its full path.
     */
    private static final String CHECK = "/api/entry/youzan.hotfix.versioninfo/1.0.0/get";

    /** The check screen the update item started (a check the user asked for, so not silent). */
    private static CheckUpdateActivity checkScreen(Application app) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckUpdateActivity.class.getName(), started.getComponent().getClassName());
        // The default true makes a missing extra fail just as a silent check would.
        assertFalse(started.getBooleanExtra("UPDATE_CHECK_SILENT", true));
        return Robolectric.buildActivity(CheckUpdateActivity.class, started).setup().get();
    }

    /** As in a new app process, the first check sets the update service up (an earlier test of this run may have). */
    private static void newProcess() throws Exception {
        Field setUp = DeviceSnStore.class.getDeclaredField("updateSetUp");
        setUp.setAccessible(true);
        // Works whether the flag is static or held on INSTANCE.
        setUp.setBoolean(Modifier.isStatic(setUp.getModifiers()) ? null : DeviceSnStore.INSTANCE, false);
    }

    @Test
    public void theUpdateItemOffersTheNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        newProcess();
        AlphaActivity settings = openSettings();

        // The file URL points at the local test server, so any download stays in the test.
        answerRaw(CHECK, "{\"response\":{\"data\":{\"package_id\":12,\"version\":\"2.0.0\",\"description\":\"修复问题\","
                + "\"file_url\":\"" + server.url("/app.apk") + "\",\"update_type\":0}}}");
        settings.findViewById(R.id.tv_update).performClick();
        CheckUpdateActivity check = checkScreen(app);
        Intent[] prompt = new Intent[1];
        // getNextStartedActivity hands each start out once, so the first one is kept in prompt[0].
        await(() -> prompt[0] != null || (prompt[0] = shadowOf(check).getNextStartedActivity()) != null);
        assertEquals("2.0.0", prompt[0].getStringExtra("apub_version"));
        assertEquals("发现新版本", prompt[0].getStringExtra("apub_title"));
        // The check screen finishes once it has handed off to the prompt.
        assertTrue(check.isFinishing());
    }
}
