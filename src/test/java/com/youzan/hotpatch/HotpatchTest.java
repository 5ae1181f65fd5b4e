/*
 * Checks the hot-patch flow started from Application.onCreate. The flow queries the patch service,
 * downloads the file it names, checks the download against the MD5 the service gave, and sends a
 * status report; Tinker's patch service is started only when the check passes. Each start consumes
 * three queued responses from one MockWebServer, in order: query, download, report. The test waits
 * for them by counting the requests the server has seen. The process table and package metadata
 * are set first because the flow reads them.
 */
package com.youzan.hotpatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The hot patch as the application starts it (BaseApplication.onCreate sends ACTION_TINKER): fetched, checked and handed to Tinker. */
@RunWith(RobolectricTestRunner.class)
public class HotpatchTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        // The server is a plain field, not a rule, so it is shut down here after each test.
        server.shutdown();
    }

    @Test
    public void patchIsDownloadedCheckedAndHandedToTinker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the main process of the app, as Tinker looks it up
        ShadowProcess.setPid(4321);
        // Pid 4321 matches the pid set on the shadow process, so the package's own process counts
        // as the current one.
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4321, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(main));
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "3.2.0";
        // The metadata supplies the host the flow calls, which is this test's server, and the app
        // key that appears in the query below.
        Bundle meta = installed.applicationInfo.metaData;
        meta.putString("HOTPATCH_APP_ID", "meiye");
        meta.putString("HOTPATCH_APP_SECRET", "secret");
        meta.putString("HOTPATCH_APP_KEY", "meiye-hd");
        meta.putString("HOTPATCH_HOST", server.url("/").toString());

        byte[] patch = "patch-2".getBytes();
        // The MD5 in the service's answer is computed from the real patch bytes, so only a
        // download equal to those bytes passes the check.
        String info = "{\"response\":{\"patch_id\":3,\"patch_version\":2,\"patch_md5\":\""
                + SharePatchFileUtil.getMD5(patch) + "\",\"patch_url\":\"" + server.url("/patch/2") + "\"}}";

        // a download that is not the patch the service named: reported, not handed to Tinker
        server.enqueue(new MockResponse().setBody(info));
        // This body differs from the patch bytes, so its MD5 does not match.
        server.enqueue(new MockResponse().setBody("truncated"));
        server.enqueue(new MockResponse().setBody("{\"response\":true}"));
        app.onCreate(); // the app starts: BaseApplication sends ACTION_TINKER in its main process
        // Waits for three requests (query, download, report); no patch-service intent was started,
        // so the result is null.
        assertEquals(null, awaitPatchService(app, 3));
        String query = server.takeRequest().getPath();
        // patch_version=0 in the first query, before any patch has been handed over.
        assertTrue(query, query.contains("/api/entry/youzan.hotpatch.patch/1.0.0/get?") && query.contains("app_key=meiye-hd")
                && query.contains("patch_version=0"));
        assertEquals("/patch/2", server.takeRequest().getPath());
        assertReport(server.takeRequest(), "patch_status=0");

        // the next start gets it whole
        server.enqueue(new MockResponse().setBody(info));
        server.enqueue(new MockResponse().setBody(new Buffer().write(patch)));
        server.enqueue(new MockResponse().setBody("{\"response\":true}"));
        app.onCreate(); // the app starts: BaseApplication sends ACTION_TINKER in its main process
        // The server's request count does not reset, so the second start is waited for until the
        // count reaches 3 + 3 = 6.
        Intent patchService = awaitPatchService(app, 6);
        assertNotNull(patchService);
        // The file handed to Tinker holds exactly the downloaded bytes.
        assertArrayEquals(patch, Files.readAllBytes(new File(TinkerPatchService.getPatchPathExtra(patchService)).toPath()));
        // The query and download requests are skipped; only the report is checked.
        server.takeRequest();
        server.takeRequest();
        assertReport(server.takeRequest(), "patch_status=1");
    }

    /** Runs the main thread until the service has had the requests; the patch service Tinker was asked to start, if any. */
    private Intent awaitPatchService(Application app, int requests) throws InterruptedException {
        // At most 500 rounds of 10 ms; the looper is idled each round so the work waiting on the
        // main thread can proceed.
        for (int i = 0; i < 500 && server.getRequestCount() < requests; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final response left on the main thread before the started
        // services are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent patchService = null;
        // Drains every started service and keeps the last one whose class is Tinker's patch
        // service, so intents from this start are not seen again by the next call.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (TinkerPatchService.class.getName().equals(started.getComponent().getClassName())) {
                patchService = started;
            }
        }
        return patchService;
    }

    private static void assertReport(RecordedRequest report, String status) {
        // A report is matched on its path and on patch id 3, stage 1 and the expected status in
        // its form body; status 0 follows the failed check and 1 the good download.
        String body = report.getBody().readUtf8();
        assertTrue(body, report.getPath().contains("youzan.hotpatch.patch.status/1.0.0/report")
                && body.contains("patch_id=3") && body.contains("patch_stage=1") && body.contains(status));
    }
}
