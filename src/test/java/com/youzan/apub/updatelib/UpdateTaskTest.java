/*
 * Checks how UpdateTask reports to the update API, served by a MockWebServer. A failure for one
 * package is sent once, however many tasks report it, and a cancel is sent. A finished install
 * stays stored in ReportStore until the service accepts its report.
 */
package com.youzan.apub.updatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {
    /**
     * Body of a successful report; each enqueue answers exactly one request.
     */
    private static final String REPORTED = "{\"response\":{\"data\":true}}";
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void failuresAreReportedOnceAndAnInstallUntilTheServiceTakesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateConfig config = new UpdateConfig();
        config.setApplication(app);
        config.setDeviceToken(UUID.randomUUID());
        config.setChannel("2.0.0");
        UpdateApi api = new UpdateApiImpl(server.url("/").toString(), "k");

        server.enqueue(new MockResponse().setBody(REPORTED));
        new UpdateTask(api, config).reportFailure(12, new IOException("timeout"));
        // A second task reporting the same failure sends nothing, so the once-only state outlives
        // each UpdateTask instance.
        new UpdateTask(api, config).reportFailure(12, new IOException("timeout"));
        assertEquals(1, server.getRequestCount());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("package_report_status=0"));

        server.enqueue(new MockResponse().setBody(REPORTED));
        new UpdateTask(api, config).reportCancel(12);
        assertEquals(2, server.getRequestCount());

        // the new version (2.0.0) runs: its install is reported, and kept while the report fails
        new UpdateTask(api, config).saveVersion(12, "2.0.0");
        server.enqueue(new MockResponse().setResponseCode(500));
        new UpdateTask(api, config).finishUpdate();
        // The failed report (HTTP 500) leaves package 12 stored for the next finishUpdate.
        assertEquals(12, new ReportStore(app).getPreInstallPackageId());
        server.enqueue(new MockResponse().setBody(REPORTED));
        new UpdateTask(api, config).finishUpdate();
        assertEquals(0, new ReportStore(app).getPreInstallPackageId());
        // One failure, one cancel and two finishUpdate calls; saveVersion sent no request.
        assertEquals(4, server.getRequestCount());
    }
}
