/*
 * Sends a trade's result map as JSON to a caller-given URL through one shared OkHttp client. It
 * turns every outcome into a PaymentEvent posted on the EventBus from the main thread. The
 * outcomes are a malformed URL, a network failure and any HTTP response. retCode and retMsg are
 * read from the map before sending, so the event carries them whatever the server answers. report
 * and send are aliases of upload.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports a trade's result to the notify server (a JSON POST of the result map) and then posts a
 * PaymentEvent on the main thread: success when the server took the report, with the trade's
 * retCode either way.
 */
public class TradeRecorder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A lazily made single instance, created under the class lock in getInstance, so every caller
     * shares one client and its connection pool.
     */
    private static TradeRecorder instance;

    /**
     * A request with no connection, or with no data within 15 seconds, ends in onFailure rather
     * than hanging.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private TradeRecorder() {
    }

    public static synchronized TradeRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new TradeRecorder();
        }
        return instance;
    }

    public void upload(String url, Map<String, Object> result) {
        // String.valueOf turns a missing key into the text "null", so the event's code and message
        // are then "null" rather than null.
        final String code = String.valueOf(result.get("retCode"));
        final String message = String.valueOf(result.get("retMsg"));
        Request request;
        // OkHttp's url() throws IllegalArgumentException for a URL it can't parse. That case posts
        // a failed event at once and makes no network call.
        try {
            request = new Request.Builder()
                    .url(url.trim())
                    .post(RequestBody.create(JSON, new Gson().toJson(result)))
                    .build();
        } catch (IllegalArgumentException e) {
            post(new PaymentEvent(false, code, message));
            return;
        }
        // enqueue runs the call and its callbacks on OkHttp's own threads, which is why both
        // callbacks go through post().
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(new PaymentEvent(false, code, message));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful means an HTTP 2xx status. The body is never read, and the response
                // is closed so its connection returns to the pool.
                boolean ok = response.isSuccessful();
                response.close();
                post(new PaymentEvent(ok, code, message));
            }
        });
    }

    public void report(String url, Map<String, Object> result) {
        upload(url, result);
    }

    public void send(String url, Map<String, Object> result) {
        upload(url, result);
    }

    /**
     * EventBus delivers on the posting thread by default, so posting from a main-looper Handler
     * lets subscribers update views.
     */
    private void post(final PaymentEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
