/*
 * Runs the settings screen's update check end to end against a MockWebServer. A first reply with
 * no data ends in a toast. A second reply naming version 2.0.0 leads through the prompt dialog to
 * a download of its file_url and an install intent for the downloaded bytes. Each check without a
 * callback opens the app's check screen, and await waits for the library's worker threads. The
 * server answers enqueued responses in order, so each takeRequest matches one call.
 */
package com.youzan.apub.updatelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.youzan.apub.updatelib.updater.UpdateDialogActivity;
import com.youzan.meiye.base.AppConfig;
import com.youzan.meiye.base.AppSdk;
import com.youzan.meiye.base.utils.DeviceSnStore;
import com.youzan.meiye.core.AppBackEnd;
import com.youzan.meiye.main.ui.CheckUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.Supplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The settings screen's update check (DeviceSnStore.checkUpdate, through the app's check screen) against the update service. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Set in the test from AppBackEnd.start, so stop() shuts down the server the app was pointed
     * at.
     */
    private MockWebServer server;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void checkFindsNothingThenInstallsTheNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startAppSdk(app);
        // the update service's host (the manifest's APUB_HOST) is one of the app's host map
        server = AppBackEnd.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A null data object means no newer version.
        server.enqueue(new MockResponse().setBody("{\"response\":{\"data\":null}}"));
        DeviceSnStore.INSTANCE.checkUpdate(app, "settings", false, null);
        checkScreen(app);
        // Compares the latest toast's text; returning null keeps await polling.
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        String check = server.takeRequest().getPath();
        // The first request taken is this check: the version info query carrying app key meiye-hd.
        assertTrue(check, check.startsWith("/api/entry/youzan.hotfix.versioninfo/1.0.0/get?") && check.contains("app_key=meiye-hd"));

        byte[] apk = {'P', 'K', 3, 4, 1, 2, 3};
        // file_url points back at this server, so the download is the next request it answers,
        // served with the apk bytes.
        server.enqueue(new MockResponse().setBody("{\"response\":{\"data\":{\"package_id\":12,\"version\":\"2.0.0\","
                + "\"description\":\"修复问题\",\"file_url\":\"" + server.url("/app.apk") + "\",\"update_type\":0}}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        DeviceSnStore.INSTANCE.checkUpdate(app, "settings", false, null);
        checkScreen(app);
        // The check started the prompt activity; building it from that intent shows the dialog.
        Intent prompt = await(() -> shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(UpdateDialogActivity.class, prompt).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message is a label with the version, a newline, then the description.
        assertEquals("新版本 2.0.0\n修复问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's uri must open through the content resolver and give back exactly
        // the served bytes.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, new Buffer().readFrom(in).readByteArray());
        }
        // Skips the second check's request; the download comes after it.
        server.takeRequest();
        assertEquals("/app.apk", server.takeRequest().getPath());
    }

    /** The app's check screen, which a check with no callback of its own opens. */
    private static void checkScreen(Application app) {
        Robolectric.buildActivity(CheckUpdateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Waits for the library's worker threads and the broadcasts they post to the main thread. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds of sleep). Each round idles the
        // main looper first, and the first non-null value ends the wait.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** AppSdk as the app's start leaves it; an earlier test of this run may have set up AppHolder alone. */
    private static void startAppSdk(Application app) throws Exception {
        try {
            AppSdk.getInstance();
        } catch (IllegalStateException notYet) {
            try {
                // init is tried first. If it throws IllegalStateException, the instance is built
                // through the private constructor and stored in the static "instance" field by
                // reflection.
                AppSdk.init(app, new AppConfig.AppConfigBuilder().setEnabled(true).build());
            } catch (IllegalStateException holderTaken) {
                Constructor<AppSdk> c = AppSdk.class.getDeclaredConstructor(Application.class);
                c.setAccessible(true);
                Field instance = AppSdk.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, c.newInstance(app));
            }
        }
    }
}
