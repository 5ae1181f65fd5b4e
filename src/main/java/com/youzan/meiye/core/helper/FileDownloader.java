/*
 * Downloads a URL asynchronously through the shared OkHttp client and hands the saved file to a
 * callback. The GET request is enqueued, so download returns at once. The callback runs later on
 * an OkHttp worker thread, not on the caller's thread.
 */
package com.youzan.meiye.core.helper;

import java.io.File;
import java.io.IOException;

import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.core.http.client.OkHttpManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主要用于: 下载文件
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailed();
    }

    /**
     * A null callback is allowed, and every outcome is then dropped. onFailed covers three cases:
     * a network failure, saveToFile returning null, or any exception thrown while saving.
     */
    public static void download(String fileUrl, String fileName, DownloadCallback callback) {
        Request request = new Request.Builder().url(fileUrl).get().build();
        OkHttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    File file = FileUtils.saveToFile(response, fileName);
                    if (callback != null) {
                        if (file != null) {
                            callback.onSuccess(file);
                        } else {
                            callback.onFailed();
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

}
