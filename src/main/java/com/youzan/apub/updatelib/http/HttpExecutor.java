package com.youzan.apub.updatelib.http;

import com.google.gson.Gson;
import com.youzan.apub.updatelib.DownloadCallback;
import com.youzan.mobile.zannet.ZanNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Runs the calls on the caller's thread (the library's workers), on the app's network client
 * (the one given to ZanNet at the start, so its host settings apply) when there is one.
 */
public class HttpExecutor {
    private static final Gson GSON = new Gson();

    private HttpExecutor() {
    }

    /**
     * A new client for each call, built from ZanNet's builder so its settings carry over. 15 s to
     * connect, 30 s between reads.
     */
    private static OkHttpClient client() {
        return ZanNet.newClientBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Sends the request and reads the gateway's envelope of the type given.
     */
    public static <T> Response<T> execute(Request request, Type type) {
        // A null request stands for an unset host. It comes back as a failure, not an exception.
        if (request == null) {
            return Response.failure(new IllegalStateException("update host not set: " + HttpConfig.getHost()));
        }
        // Try-with-resources closes the response, and with it the body, on every path.
        try (okhttp3.Response response = client().newCall(request).execute()) {
            // A non-2xx code fails before the body is read.
            if (!response.isSuccessful()) {
                return Response.failure(new IOException("HTTP " + response.code()));
            }
            ResponseBody body = response.body();
            // type must describe CarmenResponse of T. Gson returns null for an empty body, which
            // is caught just below.
            CarmenResponse<T> envelope = body == null ? null : GSON.<CarmenResponse<T>>fromJson(body.charStream(), type);
            if (envelope == null) {
                return Response.failure(new IOException("empty response"));
            }
            // A gateway error_response still returns success here; the caller checks the envelope.
            return Response.success(envelope);
        } catch (Exception e) {
            return Response.failure(e);
        }
    }

    public static <T> Response<T> executeWithParams(Request request, Map<String, Object> params, Type type) {
        if (request == null) {
            // Keeps the unset-host failure in one place.
            return execute(null, type);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are left out of the form, not sent as "null".
            if (e.getValue() != null) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // The form body turns the request into a POST.
        return execute(request.newBuilder().post(form.build()).build(), type);
    }

    /**
     * Downloads the file into target, telling the progress on the way.
     */
    public static void download(String url, File target, DownloadCallback callback) {
        Request request;
        try {
            // A malformed url goes to onFailed instead of being thrown.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailed(e);
            return;
        }
        try (okhttp3.Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                callback.onFailed(new IOException("HTTP " + response.code()));
                return;
            }
            // -1 when the server sends no length; progress is then never reported.
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            // target is overwritten from the start. A failure part-way leaves the bytes written so
            // far.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // An unknown length (-1) would read as "finished" to the download receiver.
                    if (total > 0) {
                        callback.onProgress(total, done);
                    }
                }
            }
        } catch (IOException e) {
            callback.onFailed(e);
            return;
        }
        // Reached only after every byte was written; each failure path returns before this.
        callback.onDownloaded(target);
    }
}
