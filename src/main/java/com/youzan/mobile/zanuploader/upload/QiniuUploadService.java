/*
 * Runs one upload job per intent and reports its progress and outcome as local broadcasts.
 * onHandleIntent reads the job from the "upload_job" extra and registers it with
 * UploadTaskRegistry to get a session. It starts that session with a listener, then blocks its
 * worker thread on a latch until the listener reports an error or completion. Each listener
 * callback becomes a broadcast whose bundle carries a "status" string, plus the job id and extra
 * once a session exists.
 */
package com.youzan.mobile.zanuploader.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class QiniuUploadService extends IntentService {

    /**
     * Set by startUpload once a job is registered. createStatusBundle reads it for the job id and
     * tag, and onDestroy reads it to cancel the upload.
     */
    private UploadJobTask uploadSession;

    // Counted down once the upload of the intent being handled has ended.
    private CountDownLatch uploadEnded;

    public QiniuUploadService() {
        // IntentService uses this name for its worker thread.
        super("com.youzan.mobile.zanuploader.UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new latch for every intent, because a latch that has been counted down cannot be
        // reset, and intents are handled one after another on the same worker thread.
        uploadEnded = new CountDownLatch(1);
        startUpload(parseJob(intent));
        // The service stops once this returns and onDestroy cancels the session, so this worker
        // thread waits until the upload has ended; its callbacks run on other threads.
        try {
            uploadEnded.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread still shows as interrupted after the wait
            // is abandoned.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the session on destroy stops an upload that is still running when the
        // service is torn down before it has finished handling its intent.
        super.onDestroy();
        if (uploadSession != null) {
            uploadSession.cancel();
        }
    }

    UploadJob parseJob(Intent intent) {
        // Returns null when the intent has no "upload_job" extra; startUpload reports that with
        // error code -1015.
        return intent.getParcelableExtra("upload_job");
    }

    private void startUpload(UploadJob job) {
        if (job == null) {
            // With no job there is no session to finish, so the latch is released here; otherwise
            // onHandleIntent would wait forever.
            broadcastError(-1015);
            uploadEnded.countDown();
            return;
        }
        // Both the subscribe and observe schedulers are the RxJava computation scheduler, so the
        // listener callbacks run off the worker thread.
        uploadSession = UploadTaskRegistry
                .register(job)
                .setSubscribeScheduler(rx.schedulers.Schedulers.computation())
                .setObserveScheduler(rx.schedulers.Schedulers.computation());

        uploadSession.markCancelled();

        // onError and onAllComplete end the upload and count down the latch. onSingleComplete and
        // onProgress only broadcast.
        uploadSession.start(new UploadListener() {
            @Override
            public void onSingleComplete(QiNiuUploadResponse response) {
                broadcastSingleComplete(response);
            }

            @Override
            public void onError(int errorCode) {
                broadcastError(errorCode);
                uploadEnded.countDown();
            }

            @Override
            public void onAllComplete(ArrayList<QiNiuUploadResponse> results) {
                broadcastAllComplete(results);
                uploadEnded.countDown();
            }

            @Override
            public void onProgress(long uploadBytes, long totalBytes) {
                broadcastProgress(uploadBytes, totalBytes);
            }
        });
    }

    /**
     * Each status value carries its own keys: "onAllComplete" carries "all_complete_results",
     * "singleComplete" carries "upload_single_result", "progress" carries byte counts and "error"
     * carries "error_code".
     */
    private void broadcastAllComplete(ArrayList<QiNiuUploadResponse> results) {
        Bundle bundle = createStatusBundle();
        bundle.putString("status", "onAllComplete");
        bundle.putParcelableArrayList("all_complete_results", results);
        broadcast(bundle);
    }

    private void broadcastSingleComplete(QiNiuUploadResponse response) {
        Bundle bundle = createStatusBundle();
        bundle.putString("status", "singleComplete");
        bundle.putParcelable("upload_single_result", response);
        broadcast(bundle);
    }

    private void broadcastProgress(long uploadedBytes, long totalBytes) {
        Bundle bundle = createStatusBundle();
        bundle.putString("status", "progress");
        bundle.putLong("upload_bytes", uploadedBytes);
        bundle.putLong("total_bytes", totalBytes);
        broadcast(bundle);
    }

    private void broadcastError(int errorCode) {
        Bundle bundle = createStatusBundle();
        bundle.putString("status", "error");
        bundle.putInt("error_code", errorCode);
        broadcast(bundle);
    }

    private Bundle createStatusBundle() {
        Bundle bundle = new Bundle();
        // No session exists when the intent carried no job
        if (uploadSession != null) {
            // The tag key holds the job's extra, not its tag field.
            bundle.putString("upload_job_id", uploadSession.getJobId());
            bundle.putString("upload_job_tag", uploadSession.getJob().getExtra());
        }
        return bundle;
    }

    private void broadcast(Bundle bundle) {
        // Receivers must register for this action through LocalBroadcastManager, which delivers
        // only within the app's process.
        Intent intent = new Intent("com.youzan.mobile.zanuploader.UploadStatusReceiver");
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
