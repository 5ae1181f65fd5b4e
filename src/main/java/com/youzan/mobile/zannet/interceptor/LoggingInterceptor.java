/*
 * OkHttp interceptor that logs each call, then checks the response without changing it. It logs
 * the request line, body size and headers, the status with elapsed time, and the response headers.
 * Next it checks the response: a non-2xx status, a non-JSON body, or a JSON error code that
 * PolicyHolder's policy does not accept each raise an ApiException. That exception is caught at
 * once and reported to Bugly and ZanLog. The original response is returned in all of these cases.
 * Only a failure of chain.proceed itself is rethrown to the caller.
 */
package com.youzan.mobile.zannet.interceptor;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zannet.exception.ApiException;
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;
import com.youzan.mobile.zannet.response.NetResponse;
import com.youzan.mobile.zannet.subscriber.PolicyHolder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Sends log lines to OkHttp's Platform at INFO level. Only the Logger interface of
     * HttpLoggingInterceptor is used, not that interceptor itself.
     */
    HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Platform.get().log(Platform.INFO, message, null);
        }
    };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // connection is null when installed as an application interceptor, so HTTP/1.1 is assumed
        // for the log line.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage =
                "--> " + request.method() + ' ' + stripQuery(request.url().toString()) + ' ' + protocol;
        if (hasRequestBody) {
            // contentLength can be -1 when unknown, which logs as "(-1-byte body)".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        logger.log(requestStartMessage);

        if (hasRequestBody) {
            // Request body headers are only present when installed as a network interceptor. Force
            // them to be included (when available) so there values are known.
            if (requestBody.contentType() != null) {
                logger.log("Content-Type: " + requestBody.contentType());
            }
            if (requestBody.contentLength() != -1) {
                logger.log("Content-Length: " + requestBody.contentLength());
            }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logger.log(name + ": " + headers.value(i));
            }
        }

        // The request body text is kept only so buildErrorMessage can include it.
        String requestString = "";
        if (hasRequestBody) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Falls back to UTF-8 when the content type names no charset.
                charset = contentType.charset(UTF8);
            }
            requestString = buffer.readString(charset);
        }

        // The timer covers only chain.proceed, so the time spent logging and copying the request
        // body is excluded.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            // Rethrown so the caller still sees network failures; the response checks below are
            // skipped in that case.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // Logs status, message, the URL without its query string, and the elapsed milliseconds
        // after " (".
        logger.log("<-- "
                + response.code()
                + ' '
                + response.message()
                + ' '
                + stripQuery((response.request().url().toString()))
                + " ("
                + tookMs
                + "");

        Headers responseHeaders = response.headers();
        for (int i = 0, count = responseHeaders.size(); i < count; i++) {
            logger.log(responseHeaders.name(i) + ": " + responseHeaders.value(i));
        }

        logger.log("<-- END HTTP");

        try {
            // For a non-2xx status, the status message stands in for the response text in the
            // error message.
            if (!response.isSuccessful()) {
                throw new ApiException(buildErrorMessage(request, requestString, response.message(), null));
            }

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                BufferedSource source = responseBody.source();
                // Buffers the whole body, and the read below uses a clone, so the body stays
                // unread for the code that consumes the response later.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                //读取服务器返回的json字符串
                String responseString = buffer.clone().readString(charset);
                // Any body that parses as neither a JSON object nor a JSON array is reported. A
                // plain text "ok" would be reported, for example.
                if (!isJson(responseString)) {
                    throw new ApiException(buildErrorMessage(request, requestString, responseString, null));
                }

                // URLs with this prefix are parsed as the Carmen wrapper; every other URL is
                // parsed as NetResponse.
                boolean isCarmen = request.url().toString().startsWith("https://open-api.example");
                if (isCarmen) {
                    NetCarmenObjectResponse responseBean;
                    try {
                        responseBean = new Gson().fromJson(responseString, NetCarmenObjectResponse.class);
                    } catch (JsonSyntaxException e) {
                        // Rewraps the Gson error with the URL, request body, response text and
                        // parser message, so the report shows what failed to parse.
                        throw new JsonSyntaxException( buildErrorMessage(request, requestString, responseString, e));
                    }
                    // Only an error_response whose code the policy rejects is reported. With the
                    // default AuthPolicy nothing is accepted, so every error_response is reported.
                    if (responseBean.error_response != null) {
                        if (!PolicyHolder.getPolicy()
                                .isAcceptableCode(responseBean.error_response.code)) {
                            throw new ApiException(buildErrorMessage(request, requestString, responseString, null));
                        }
                    }
                } else {
                    NetResponse responseBean;
                    try {
                        responseBean = new Gson().fromJson(responseString, NetResponse.class);
                    } catch (JsonSyntaxException e) {
                        throw new JsonSyntaxException(buildErrorMessage(request, requestString, responseString, e));
                    }
                    if (isErrorResponse(responseBean)) {
                        int code;
                        // A nested response object takes priority over the top-level code.
                        if(responseBean.response != null){
                            code = responseBean.response.code;
                        } else {
                            code = responseBean.code;
                        }
                        if(!PolicyHolder.getPolicy().isAcceptableCode(code)){
                            //服务器返回的错误码业务层未处理
                            throw new ApiException(buildErrorMessage(request, requestString, responseString, null));
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Collect exception here.
            if (CrashModule.getInstance().hasInitialized()) {
                // Bugly is used only after its crash module is initialised, while ZanLog always
                // receives the message. Neither step rethrows.
                CrashReport.postCatchedException(t);
            }
            ZanLog.e("ZAN_NET_API_ERR", t.getMessage());
        }

        return response;
    }

    private String buildErrorMessage(Request request, String requestString, String responseString, @Nullable Throwable e){
        return "[Network]" + request.url().toString() //请求的url地址
                + ": " + requestString //请求参数
                + ": " + responseString // 服务器返回的错误描述
                + (e == null ? "" : e.getMessage()); // json解析器错误描述
    }

    private String stripQuery(String url) {
        if (url.contains("?")) {
            return url.split("\\?")[0];
        } else {
            return url;
        }
    }

    private boolean isJson(String responseBody) {
        try {
            new JSONObject(responseBody);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(responseBody);
            } catch (JSONException ex2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts as an error only when the code differs from the success code and a description is
     * present. A failing code with a null desc or msg passes silently.
     */
    private boolean isErrorResponse(NetResponse responseBean){
        if(responseBean.response != null){
            return responseBean.response.code != NetResponse.SZResponse.CODE_SUCCESS && responseBean.response.desc != null;
        } else {
            return responseBean.code != NetResponse.CODE_SUCCESS && responseBean.msg != null;
        }
    }

}
