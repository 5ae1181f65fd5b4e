package com.youzan.pay.channel_sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The channel SDK's calls to the payment gateway. A gateway set in ChannelConfig takes the place
 * of the scheme, host and port the code names.
 */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Returns the same single client as getInstance().
     */
    public static HttpClient getInstance(Context context) {
        ChannelConfig.getInstance().getGateway(context);
        return instance;
    }

    /**
     * Only scheme, host and port change; path and query stay. A gateway without a port takes its
     * scheme's default, 443 for https.
     */
    private String resolve(String url) {
        Context context = ChannelConfig.getInstance().getContext();
        // Without a context there is no gateway, and the url goes out as written.
        String gateway = context == null ? "" : ChannelConfig.getInstance().getGateway(context);
        if (StringChecks.isBlank(gateway)) {
            return url;
        }
        HttpUrl to = HttpUrl.parse(gateway);
        return HttpUrl.parse(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    /** Posts sn as a form field and gives the answer's body, or null when the call fails. */
    public String post(String url, String sn) {
        // A null sn goes out as an empty field. A status outside 200 to 299 gives null, as does a
        // network failure.
        Request request = new Request.Builder().url(resolve(url))
                .post(new FormBody.Builder().add("sn", sn == null ? "" : sn).build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            Logger.error("gateway call failed", e);
            return null;
        }
    }

    /** Posts params as JSON and does not wait for the answer. */
    public void post(String url, Map params) {
        Request request = new Request.Builder().url(resolve(url.trim()))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("notify failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing frees the connection for reuse; the answer's body is never read.
                response.close();
            }
        });
    }
}
