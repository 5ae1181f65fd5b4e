/*
 * Turns one upload request into an Observable of QiNiuUploadResponse. After setConfig, upload
 * first answers from the LruFileCache record of an earlier upload of the same path and tag, then
 * rejects empty files. Otherwise it chooses BlockUploadTask for files larger than
 * config.maxBlockSize and UploadTask for the rest, and saves successful results back to the cache.
 * The single instance lazily creates one OkHttpClient and one QiniuApi that later uploads share.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.ApiFactory;
import com.youzan.mobile.zanuploader.http.QiniuApi;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.response.QiniuResponse;
import com.youzan.mobile.zannet.ZanNet;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Upload manager
 */
final class UploadManager {

    /**
     * Base client built once from config; getUploadClient derives a copy of it with fixed
     * timeouts.
     */
    private OkHttpClient httpClient;

    private QiniuApi apiClient;
    private LruFileCache recordService;

    private UploadConfig config;

    private UploadManager() {
    }

    /**
     * get a upload manager instance
     *
     * @return UploadManager
     */
    public static UploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * upload reads config without a null check, so this must run first; it also picks the record
     * cache for config.uploadHost.
     */
    public UploadManager setConfig(UploadConfig config) {
        this.config = config;
        recordService = LruFileCache.getInstance(config.uploadHost);
        return this;
    }

    public OkHttpClient getUploadClient() {
        if (httpClient == null) {
            httpClient = createClient();
        }
        // Returns a new client on each call, derived from the cached one that getBaseClient
        // returns directly.
        return withTimeouts(httpClient);
    }

    public OkHttpClient getBaseClient(){
        if (httpClient == null) {
            httpClient = createClient();
        }
        return httpClient;
    }

    public UploadConfig getConfig() {
        return config;
    }

    /**
     * upload file
     *
     * @param uploadFile     File to upload
     * @param key            Upload key
     * @param ioScheduler       IO scheduler
     * @param callbackScheduler Callback scheduler
     * @param overwrite      Overwrite key on duplicate
     * @param tag            Upload tag, records are considered identical if they have the same tag and file
     * @return QiNiuUploadResponse observable
     */
    public Observable<QiNiuUploadResponse> upload(final UploadFile uploadFile, final String key, final Scheduler ioScheduler,
                                           final Scheduler callbackScheduler, final boolean overwrite, final String tag) {
        // A null, file-less or missing file fails at subscription with UploadErrorException code
        // -1008 instead of throwing here.
        if (uploadFile == null || uploadFile.getFile() == null || !uploadFile.getFile().exists()) {
            return Observable.create(new Observable.OnSubscribe<QiNiuUploadResponse>() {
                @Override
                public void call(Subscriber<? super QiNiuUploadResponse> subscriber) {
                    subscriber.onError(new UploadErrorException(-1008));
                    subscriber.onCompleted();
                }
            });
        }
        final String preUploadTag;

        // An empty tag falls back to config.keyPrefix, or "" when that is null, so the record
        // lookup always gets a non-null tag.
        if (StringUtils.isEmpty(tag)) {
            preUploadTag = config.keyPrefix == null ? "" : config.keyPrefix;
        } else {
            preUploadTag = tag;
        }
        // A stored response for this path and tag short-circuits the upload: the caller gets it
        // with uploadFile attached, plus one ProgressEvent that reports the whole size as done.
        QiNiuUploadResponse recordResponse = loadResponse(uploadFile.getPath(), preUploadTag, overwrite);
        if (recordResponse != null) {
            recordResponse.uploadFile = uploadFile;
            long fileSize = uploadFile.getSize();
            RxBus.getInstance().post(new ProgressEvent(key, fileSize, fileSize, fileSize));
            return Observable.just(recordResponse)
                    .subscribeOn(ioScheduler)
                    .observeOn(callbackScheduler);
        }
        // The file's own length decides the path. With maxBlockSize 4,194,304, a 5,000,000-byte
        // file goes to uploadChunked and a 4,000,000-byte one to uploadWhole; a maxBlockSize of 0
        // sends everything to uploadWhole.
        long fileuploadSize = uploadFile.getFile().length();
        //文件大小为0时返回error
        if (fileuploadSize <= 0) {
            return Observable.create(new Observable.OnSubscribe<QiNiuUploadResponse>() {
                @Override
                public void call(Subscriber<? super QiNiuUploadResponse> subscriber) {
                    subscriber.onError(new UploadErrorException(-1011));
                    subscriber.onCompleted();
                }
            });
        } else if (config.maxBlockSize != 0 && fileuploadSize > config.maxBlockSize) {
            return uploadChunked(uploadFile, key, ioScheduler, callbackScheduler, overwrite, preUploadTag);
        } else {
            return uploadWhole(uploadFile, key, ioScheduler, callbackScheduler, overwrite, preUploadTag);
        }
    }

    /**
     * 整文件上传请求
     * @param uploadFile        上传的文件
     * @param key               文件唯一标识
     * @param ioScheduler       请求线程
     * @param callbackScheduler  结果回调线程
     * @param overwrite         是否覆盖同名文件
     * @param tag               用来标识当前文件的唯一性
     * @return  QiNiuUploadResponse
     */
    private Observable<QiNiuUploadResponse> uploadWhole(final UploadFile uploadFile, final String key, Scheduler ioScheduler, Scheduler callbackScheduler, final boolean overwrite, final String tag) {
        // The QiniuApi is created once, over a client from getUploadClient, and shared by later
        // uploads.
        if (apiClient == null) {
            apiClient = ApiFactory.createQiniuApi(getUploadClient());
        }
        return new UploadTask(apiClient, uploadFile, key, ioScheduler, callbackScheduler, config.version)
          .createUploadObservable()
          .map(new Func1<QiNiuUploadResponse, QiNiuUploadResponse>() {
            @Override
            public QiNiuUploadResponse call(QiNiuUploadResponse response) {
                // Only responses carrying data are saved; extra and code are then stamped on the
                // result for the caller.
                if (recordService != null && response != null && response.data != null) {
                    saveRecord(uploadFile.getPath(), response, overwrite, tag);

                }
                response.extra = key;
                response.code = 1;
                return response;
            }
          });
    }
    /**
     * 文件块分块上传请求
     * @param uploadFile        上传的文件
     * @param key               文件唯一标识
     * @param ioScheduler       请求线程
     * @param callbackScheduler  结果回调线程
     * @param overwrite         是否覆盖同名文件
     * @param tag               用来标识当前文件的唯一性
     * @return  QiNiuUploadResponse
     */
    private Observable<QiNiuUploadResponse> uploadChunked(final UploadFile uploadFile, final String key, final Scheduler ioScheduler, final Scheduler callbackScheduler, final boolean overwrite, final String tag) {
        if (apiClient == null) {
            apiClient = ApiFactory.createQiniuApi(getUploadClient());
        }
        // The task gets a null recordKey, so it neither resumes from nor deletes a block record;
        // it only needs a record store to exist.
        final BlockUploadTask blockTask = new BlockUploadTask(apiClient, uploadFile, config, key, null, ioScheduler, callbackScheduler, config.version);

        // Without a record directory, the file is sent in a single request instead.
        if (!blockTask.hasRecord()) {
            return uploadWhole(uploadFile, key, ioScheduler, callbackScheduler, overwrite, tag);
        }
        return blockTask.upload().map(new Func1<QiNiuUploadResponse, QiNiuUploadResponse>() {
          @Override
          public QiNiuUploadResponse call(QiNiuUploadResponse response) {
            // Unlike uploadWhole, the result is saved here without checking response.data.
            saveRecord(uploadFile.getPath(), response, overwrite, tag);
            response.extra = key;
            response.code = 1;
            return response;
          }
        });
    }


    /**
     * 保存上传记录
     * @param uploadFilePath    当前文件在本地的路径
     * @param response          其中的data表示七牛返回的数据
     * @param overwrite         是否覆盖文件
     * @param recordKey         文件唯一标识
     */
    private void saveRecord(String uploadFilePath, QiNiuUploadResponse response, boolean overwrite, String recordKey) {
        // The tag serves as the record key alongside the file path; overwrite is passed through to
        // the cache.
        if (recordService == null || recordKey == null) {
            return;
        }
        recordService.put(uploadFilePath, recordKey, response.data, overwrite);
    }



    private QiNiuUploadResponse loadResponse(String uploadFilePath, String tag, boolean overwrite) {
        if (recordService == null || tag == null) {
            return null;
        }
        // A cached QiniuResponse is rebuilt into a QiNiuUploadResponse through fromData.
        QiniuResponse response = recordService.getResponse(uploadFilePath, tag, overwrite);
        return response != null ? QiNiuUploadResponse.fromData(response) : null;
    }


    /**
     * The JVM loads InstanceHolder once, on the first getInstance call, and creates the instance
     * then.
     */
    static class InstanceHolder {
        private static final UploadManager instance = new UploadManager();
    }

    /**
     * Read and connect timeouts are taken from config, so setConfig must have run first; a write
     * timeout of 0 means none.
     */
    private OkHttpClient createClient() {
        // Starts from the app's network client when there is one, so its host settings apply.
        return ZanNet.newClientBuilder()
                .readTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(config.retryCount, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .build();
    }

    private OkHttpClient withTimeouts(OkHttpClient client) {
        if (null == client) {
            return null;
        }
        // newBuilder keeps the base client's connection pool and dispatcher, so derived clients
        // share connections while overriding the timeouts to 10 s connect and 30 s read.
        final OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(0, TimeUnit.SECONDS);// disable write time out

        return builder.build();
    }

}
