package com.youzan.mobile.zanlog.upload;

import android.content.Context;

import com.youzan.mobile.zanlog.upload.api.QiniuService;
import com.youzan.mobile.zanlog.upload.api.RetrofitFactory;
import com.youzan.mobile.zanlog.upload.response.NetResponse;
import com.youzan.mobile.zanlog.upload.transform.ResponseTransformer;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * Uploads a packed log to Qiniu with an upload token the back end handed out; the file is stored
 * under the user's id and its own name.
 */
public class TokenLogUploader implements LogUploader {

    /** Base of the Qiniu service; {@link QiniuService} names the upload address itself. */
    static final String QINIU_BASE_URL = "http://up.qiniu.com/";

    private final Context context;
    private final String token;
    /**
     * Optional. While it is null, upload builds the plain service and reports no progress.
     */
    private ProgressListener progressListener;

    public TokenLogUploader(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    /**
     * Takes effect on the next upload, because the service is chosen on every call.
     */
    public TokenLogUploader setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    @Override
    public Observable<Boolean> upload(File logFile, String userId) {
        // A fresh service is built per call, so a listener set between two uploads applies to the
        // second one.
        QiniuService service = progressListener == null
                ? RetrofitFactory.createService(context, QiniuService.class, QINIU_BASE_URL)
                : RetrofitFactory.createServiceWithProgress(context, QiniuService.class, QINIU_BASE_URL, progressListener);
        // Example: user "42" and file "log.zip" give "42/log.zip". A null or empty user gives just
        // "log.zip".
        String fileName = (userId == null || userId.isEmpty() ? "" : userId + "/") + logFile.getName();
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("application/zip"), logFile));
        // The token travels as a plain-text form part beside the file.
        RequestBody tokenBody = RequestBody.create(MediaType.parse("text/plain"), token);
        // The response data is dropped. Every item that reaches map becomes true.
        return service.uploadFile(tokenBody, part)
                .compose(new ResponseTransformer<NetResponse<Map<String, String>>, Map<String, String>>())
                .map(data -> Boolean.TRUE);
    }
}
