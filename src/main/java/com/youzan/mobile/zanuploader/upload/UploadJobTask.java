/*
 * Runs one upload job as an RxJava chain and reports to an UploadListener. start() first
 * subscribes to ProgressEvents on the RxBus and then builds the upload chain. The chain gets a
 * token or uses the job's bucket, pairs it with each file, checks and possibly compresses each
 * file, and uploads the files one after another through UploadManager. Both subscriptions live in
 * one CompositeSubscription, so cancel() stops progress and upload together. The two scheduler
 * setters must be called before start(), because the chain reads them when it is built.
 */
package com.youzan.mobile.zanuploader.upload;

import android.support.annotation.NonNull;
import android.util.Log;

import com.youzan.mobile.zanuploader.compress.FileCompressor;
import com.youzan.mobile.zanuploader.http.ApiFactory;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.PublicTokenResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;

/**
 * One run of an UploadJob. Progress events on the bus are matched by a random uploadId, so two
 * tasks for the same job never mix progress.
 */
final class UploadJobTask {
  @NonNull private final UploadJob job;
  private boolean cancelled;
  private String jobId;
  /**
   * Kept apart from the composite so onComplete can release the progress listener while the upload
   * chain is still tracked.
   */
  private rx.Subscription busSubscription;
  /**
   * Created in start() and null until then, so cancel() before start() does nothing.
   */
  private rx.subscriptions.CompositeSubscription subscriptions;
  /**
   * Sum of the increments of finished chunks only; partial chunks never change it.
   */
  private long uploadedBytes;
  /**
   * Random for each task and passed to UploadManager.upload, so the bus filter in start() sees
   * only this task's events.
   */
  @NonNull private final String uploadId;
  private long totalBytes;
  /**
   * Both may stay null. ResponseTransformer then falls back to the io scheduler and the main
   * thread, while the compression and upload steps receive the value as it is.
   */
  private Scheduler subscribeScheduler;
  private Scheduler observeScheduler;

  UploadJobTask(UploadJob job) {
    this.job = job;
    this.subscribeScheduler = null;
    this.observeScheduler = null;
    uploadId = UUID.randomUUID().toString();
    jobId = job.getId();
    // Read once here; later changes to the job's size do not reach onProgress.
    totalBytes = job.getTotalSize();
  }

  UploadJobTask setSubscribeScheduler(Scheduler scheduler) {
    this.subscribeScheduler = scheduler;
    return this;
  }

  UploadJobTask setObserveScheduler(Scheduler scheduler) {
    this.observeScheduler = scheduler;
    return this;
  }

  void cancel() {
    // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it later,
    // so it cannot be reused after this.
    if (subscriptions != null && !subscriptions.isUnsubscribed()) {
      subscriptions.unsubscribe();
    }
  }

  String getJobId() {
    return jobId;
  }

  UploadJob getJob() {
    return job;
  }

  void markCancelled() {
    cancelled = true;
  }

  /**
   * Progress is read from bus events. The upload chain is unregistered from the registry on
   * termination, and the bus subscription is dropped once all files complete.
   */
  void start(final UploadListener uploadListener) {
    // A fresh composite on each start, because one that cancel() already unsubscribed would drop
    // the new subscriptions at once.
    subscriptions = new rx.subscriptions.CompositeSubscription();
    // subscribe to events
    busSubscription = RxBus.getInstance()
        .observe(ProgressEvent.class)
        .subscribe(
            new rx.functions.Action1() {
              @Override
              public void call(Object o) {
                handleProgress((ProgressEvent) o);
              }

              public void handleProgress(ProgressEvent event) {
                if (uploadId.equals(event.getUploadId())) {
                  long current;
                  // A finished chunk, or one with unknown total, adds its whole increment to the
                  // running count. A partial chunk adds a proportional share without storing it,
                  // e.g. 50 of 200 bytes of a 1000-byte increment reports uploadedBytes + 250.
                  if (event.getCurrentBytes() >= event.getTotalBytes()
                      || event.getTotalBytes() <= 0) {
                    current = uploadedBytes + event.getIncrement();
                    uploadedBytes += event.getIncrement();
                  } else {
                    current =
                        uploadedBytes
                            + event.getCurrentBytes()
                                * event.getIncrement()
                                / event.getTotalBytes();
                  }
                  // The reported current is always measured against the job total fixed in the
                  // constructor.
                  uploadListener.onProgress(current, totalBytes);
                }
              }
            });
    // The bus subscription is made before the upload chain is subscribed, so progress events from
    // the first file are not missed.
    subscriptions.add(busSubscription);
    // observeOn delivers the upload callbacks on the Android main thread, whatever schedulers were
    // set.
    subscriptions.add(
        buildUploadObservable()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .doOnTerminate(
                new rx.functions.Action0() {
                  @Override
                  public void call() {
                    // doOnTerminate runs on completion or error but not when cancel()
                    // unsubscribes, so a cancelled job is not unregistered here.
                    UploadTaskRegistry.unregister(job);
                  }
                })
            .subscribe(
                new UploadSubscriber(
                    new UploadSubscriber.UploadCallback() {
                      @Override
                      public void onComplete(ArrayList<QiNiuUploadResponse> responses) {
                        uploadListener.onAllComplete(responses);
                        // The bus listener is released here and removed from the composite so
                        // cancel() does not touch it again.
                        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
                          busSubscription.unsubscribe();
                        }
                        subscriptions.remove(busSubscription);
                      }

                      @Override
                      public void onError(int err) {
                        // On error the bus subscription stays in the composite and is released
                        // only by cancel().
                        uploadListener.onError(err);
                      }

                      @Override
                      public void onChunk(QiNiuUploadResponse response) {
                        // Called once for each uploaded file, in list order, since both later
                        // stages use concatMap.
                        uploadListener.onSingleComplete(response);
                      }
                    })));
  }

  /**
   * Emits one response per file. A bucket on the job is used as the token directly; otherwise a
   * token is requested, with flag "1" for auto-start jobs.
   */
  Observable<QiNiuUploadResponse> buildUploadObservable() {
    // The config is read when the chain is built; its multipartThreshold and uploadHost drive the
    // compression step.
    UploadConfig mUploadConfig = UploadManager.getInstance().getConfig();
    // A non-empty bucket wins over any request. Otherwise the auto-start flag picks the "1" or "0"
    // request, and both send the job's category.
    Observable<String> tokenObservable =
        !StringUtils.isEmpty(job.getBucket())
            ? Observable.just(job.getBucket())
            : job.isAutoStart()
                ? requestUploadTokenWithFlag(job.getCategory())
                : requestUploadToken(job.getCategory());
    // repeat resubscribes to the token source after each completion, so a bucket is emitted again
    // for each file, while a requested token is fetched once per file. zip stops at the shorter
    // side, here exactly one value per file. With an empty file list, repeat(0) emits nothing and
    // the chain completes without uploads.
    Observable<UploadFile> fileObservable = Observable.from(job.getFiles());

    // The token is repeated once per file so the zip pairs every file with the same value, which
    // is stored through setMimeType.
    return Observable.zip(
            tokenObservable.repeat((long) job.getFiles().size()),
            fileObservable,
            new rx.functions.Func2<String, UploadFile, UploadFile>() {
              @Override
              public UploadFile call(String mimeType, UploadFile file) {
                file.setMimeType(mimeType);
                return file;
              }
            })
        .concatMap(
            new rx.functions.Func1() {
              @Override
              public Object call(Object o) {
                return prepareFile((UploadFile) o);
              }

              // Run through concatMap, so files are prepared one at a time in list order, and
              // compressing a later file waits for the earlier ones.
              public Observable<UploadFile> prepareFile(final UploadFile file) {
                // Non-retryable files that are not overwritten skip the checks and upload from
                // their own path.
                if (!job.isRetryable() && !file.isOverwrite()) {
                  file.setRemotePath(file.getPath());
                  return Observable.just(file);
                }

                String path = file.getPath();

                // An empty path, a missing file and a directory all give -1020. RxJava turns the
                // thrown exception into onError, which ends the whole chain, so the remaining
                // files are not uploaded.
                if (StringUtils.isEmpty(path)) {
                  Log.e("ZanUploader", "Could not find file at path: " + path);
                  throw new UploadErrorException(-1020);
                }

                File fileToUpload = new File(file.getPath());
                if (!fileToUpload.exists()) {
                  Log.e("ZanUploader", "Could not find file at path: " + path);
                  throw new UploadErrorException(-1020);
                }

                if (fileToUpload.isDirectory()) {
                  Log.e("ZanUploader", "The specified path refers to a directory: " + path);
                  throw new UploadErrorException(-1020);
                }

                // Files over multipartThreshold are compressed down to that size first, and the
                // compressed copy becomes the remote path.
                if (fileToUpload.length() > mUploadConfig.multipartThreshold) {
                  // The size test is strictly greater. With a threshold of 1,000,000, a
                  // 1,200,000-byte file is compressed and a file of exactly 1,000,000 bytes is
                  // not. Compression runs on subscribeScheduler.
                  return FileCompressor.with(mUploadConfig.uploadHost)
                      .setMaxSize((long) mUploadConfig.multipartThreshold)
                      .setLevel(3)
                      .load(fileToUpload)
                      .asObservable()
                      .subscribeOn(subscribeScheduler)
                      .map(
                          new rx.functions.Func1<File, UploadFile>() {
                            @Override
                            public UploadFile call(File compressedImage) {
                              // The compressed copy's path replaces the remote path on the same
                              // UploadFile, while getPath still points to the original.
                              file.setRemotePath(compressedImage.getPath());
                              return file;
                            }
                          });
                } else {
                  file.setRemotePath(file.getPath());
                  return Observable.just(file);
                }
              }
            })
        .concatMap(
            new rx.functions.Func1() {
              @Override
              public Object call(Object o) {
                return upload((UploadFile) o);
              }

              // The second concatMap uploads one file at a time, never in parallel. uploadId ties
              // this upload's progress events to the filter in start().
              public Observable<QiNiuUploadResponse> upload(UploadFile file) {
                return UploadManager.getInstance()
                    .upload(
                        file,
                        uploadId,
                        subscribeScheduler,
                        observeScheduler,
                        job.isAutoStart(),
                        job.getTag());
              }
            });
  }

  /**
   * Sends the flag "0"; requestUploadTokenWithFlag differs only in sending "1".
   */
  private Observable<String> requestUploadToken(String secret) {
    // ResponseTransformer unwraps the Retrofit response first, so HTTP failures throw there before
    // extractToken runs.
    return ApiFactory.createTokenApi(UploadManager.getInstance().getBaseClient())
        .generateToken(secret, "0")
        .compose(new ResponseTransformer(subscribeScheduler, observeScheduler))
        .map(
            new rx.functions.Func1<PublicTokenResponse, String>() {
              @Override
              public String call(PublicTokenResponse response) {
                return extractToken(response);
              }

              // Error 40010 from the token service maps to -1010; any other missing response maps
              // to -1014.
              public String extractToken(PublicTokenResponse response) {
                if (response.response != null) {
                  // success
                  return response.response.uploadToken;
                } else if (response.errorResponse != null && response.errorResponse.code == 40010) {
                  // invalid user token
                  throw new UploadErrorException(-1010);
                } else {
                  // invalid response
                  throw new UploadErrorException(-1014);
                }
              }
            });
  }

  /**
   * Used for auto-start jobs, with the same error mapping as requestUploadToken.
   */
  private Observable<String> requestUploadTokenWithFlag(String secret) {
    return ApiFactory.createTokenApi(UploadManager.getInstance().getBaseClient())
        .generateToken(secret, "1")
        .compose(new ResponseTransformer(subscribeScheduler, observeScheduler))
        .map(
            new rx.functions.Func1<PublicTokenResponse, String>() {
              @Override
              public String call(PublicTokenResponse response) {
                return extractToken(response);
              }

              public String extractToken(PublicTokenResponse response) {
                if (response.response != null) {
                  // success
                  return response.response.uploadToken;
                } else if (response.errorResponse != null && response.errorResponse.code == 40010) {
                  // invalid user token
                  throw new UploadErrorException(-1010);
                } else {
                  // invalid response
                  throw new UploadErrorException(-1014);
                }
              }
            });
  }

  /**
   * Equality follows uploadId only, so two tasks for one job are never equal. hashCode is not
   * overridden to match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    UploadJobTask that = (UploadJobTask) o;
    return uploadId.equals(that.uploadId);
  }

  /**
   * Turns an Observable of Retrofit Responses into their bodies on the chosen schedulers and
   * converts failed calls into UploadErrorException codes.
   */
  private static class ResponseTransformer<T extends Response<R>, R>
      implements Observable.Transformer {

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;

    public ResponseTransformer(
        Scheduler subscribeScheduler, Scheduler observeScheduler) {
      this.subscribeScheduler = subscribeScheduler;
      this.observeScheduler = observeScheduler;
    }

    @Override
    public Object call(Object observable) {
      return unwrap((Observable<T>) observable);
    }

    /**
     * Defaults to the io scheduler for work and the Android main thread for results when none was
     * set.
     */
    public Observable<R> unwrap(Observable<T> observable) {
      return observable
          .subscribeOn(
              subscribeScheduler == null
                  ? rx.schedulers.Schedulers.io()
                  : subscribeScheduler)
          .observeOn(
              observeScheduler == null
                  ? rx.android.schedulers.AndroidSchedulers.mainThread()
                  : observeScheduler)
          .map(
              new rx.functions.Func1<T, R>() {
                @Override
                public R call(T response) {
                  return parseResponse(response);
                }

                public R parseResponse(T response) {
                  // Stays 0 only when the call succeeded with a body, and that is the only path
                  // that returns.
                  int errCode = 0;

                  // A 401 maps to -1016 and other failures to -1013, but a null body is checked
                  // first and always throws -1010 instead.
                  if (!response.isSuccessful() || response.body() == null) {
                    if (response.code() == 401) {
                      errCode = -1016; // invalid app secret
                    } else {
                      errCode = -1013; // invalid response
                    }
                  }

                  if (response.body() == null) {
                    throw new UploadErrorException(-1010); // invalid user token
                  }

                  // Example: a 500 reply with a non-null body sets errCode to -1013 and throws it
                  // here; a 200 reply with a body returns that body.
                  if (errCode < 0) {
                    throw new UploadErrorException(errCode);
                  }
                  return response.body();
                }
              });
    }
  }
}
