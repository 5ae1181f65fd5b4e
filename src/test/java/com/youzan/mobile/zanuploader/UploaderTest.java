/*
 * Runs the uploader under Robolectric against a local MockWebServer whose queued responses each
 * test sets up first. Each test then points the app's back end at that server with
 * AppBackEnd.point and writes a small photo into the cache directory. The first test drives
 * Uploader directly and checks the parsed response and the recorded multipart body. The second
 * starts QiniuUploadService with the same kind of job and checks the status it broadcasts. Results
 * arrive on the main looper, so both tests idle that looper while they wait.
 */
package com.youzan.mobile.zanuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.meiye.core.AppBackEnd;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.upload.QiniuUploadService;
import com.youzan.mobile.zanuploader.upload.UploadConfig;
import com.youzan.mobile.zanuploader.upload.UploadJob;
import com.youzan.mobile.zanuploader.upload.Uploader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own server and
     * its own response queue.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void photoIsUploadedWithItsTokenAndRefusalsGiveTheirCode() throws Exception {
        // The first queued response answers the successful upload; its attachment_url is the value
        // the response assertion compares against.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"attachment_url\":\"https://img.example/p1.jpg\",\"attachment_id\":\"77\"}}"));
        // The two 401 responses are left for the second upload, with the "expired" bucket, which
        // the test expects to fail with code -1016.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setResponseCode(401));
        Application app = RuntimeEnvironment.getApplication();
        // the app's client with its host map: the storage host goes to the stand-in
        AppBackEnd.point(app, server);
        File photo = new File(app.getCacheDir(), "photo1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg-bytes".getBytes("UTF-8"));
        }
        List<String> paths = Collections.singletonList(photo.getPath());

        // toList gathers every emitted response into one list, so await sees exactly one item:
        // that list on success, or the error on failure.
        Object result = await(Uploader.create(new UploadConfig.Builder().build())
                .upload(new UploadJob.Builder().setBucket("upload-token-1").setPaths(paths).start().build()).toList());
        QiNiuUploadResponse response = ((List<QiNiuUploadResponse>) result).get(0);
        assertEquals("https://img.example/p1.jpg", response.data.attachmentUrl);
        assertEquals(photo.getPath(), response.uploadFile.getPath());
        // The first recorded request is the successful upload; its multipart body must hold the
        // bucket value, the file's name as filename and the file's bytes.
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("upload-token-1") && body.contains("filename=\"photo1.jpg\"") && body.contains("jpeg-bytes"));

        // On failure await returns the error itself rather than a list, which is why the result is
        // cast to UploadErrorException.
        Object refused = await(Uploader.create(new UploadConfig.Builder().build())
                .upload(new UploadJob.Builder().setBucket("expired").setPaths(paths).stop().build()).toList());
        assertEquals(-1016, ((UploadErrorException) refused).getCode());
    }

    @Test
    public void serviceBroadcastsTheEndOfTheUploadItWasStartedFor() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"attachment_url\":\"https://img.example/p2.jpg\"}}"));
        Application app = RuntimeEnvironment.getApplication();
        AppBackEnd.point(app, server);
        File photo = new File(app.getCacheDir(), "photo2.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg-bytes".getBytes("UTF-8"));
        }
        // The same job object is passed to Uploader here and to the service as the upload_job
        // extra below.
        UploadJob job = new UploadJob.Builder().setBucket("upload-token-1").setPaths(Collections.singletonList(photo.getPath())).start().build();
        // the app's uploads install the config the service reads
        Uploader.create(new UploadConfig.Builder().build()).upload(job);
        List<String> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("com.youzan.mobile.zanuploader.UploadStatusReceiver"));

        // create followed by startCommand runs the service's lifecycle with the job extra, in the
        // order the system uses for a started service.
        ServiceController<QiniuUploadService> service = Robolectric.buildService(QiniuUploadService.class,
                new Intent(app, QiniuUploadService.class).putExtra("upload_job", job)).create().startCommand(0, 1);
        // the worker thread handles the intent; once it has stopped the service, the system destroys it
        Thread.sleep(200);
        assertTrue(AppBackEnd.await(() -> shadowOf(service.get()).isStoppedBySelf()));
        // Destroying the service and then idling the main looper lets LocalBroadcastManager
        // dispatch the broadcasts it queued there, so the receiver registered above sees them
        // before the assertion.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(statuses.toString(), statuses.contains("onAllComplete"));
    }

    /** The value (or error) the stream delivers on the main thread. */
    private static Object await(Observable<?> source) throws InterruptedException {
        List<Object> out = new ArrayList<>();
        // onNext and onError both append to one list, so the first delivery, value or error, ends
        // the wait.
        source.subscribe(out::add, out::add);
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds, and idles the main looper on
        // each pass so posted deliveries run.
        for (int i = 0; i < 500 && out.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An empty list means nothing arrived in time, and a second entry would also fail this
        // check.
        assertEquals(1, out.size());
        return out.get(0);
    }
}
