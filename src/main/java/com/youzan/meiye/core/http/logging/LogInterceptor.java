/*
 * Logs each HTTP exchange through ZanLog: first the request line, headers and body, then the
 * status, size and a short body preview. Request bodies are written into a buffer and printed
 * whole. Response bodies are fully buffered, but only a clone is read, so the caller still
 * receives the full body. isPlainText decides whether a body is printed or reported as binary.
 */
package com.youzan.meiye.core.http.logging;

import com.youzan.mobile.zanlog.ZanLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class LogInterceptor implements Interceptor {

    private static final String TAG = "LogInterceptor";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // Without a connection, as when installed as an application interceptor, the protocol is
        // logged as HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage = "-->start " + request.method() + ' ' + request.url() + ' ' + protocol;

        if (hasRequestBody) {
            // contentLength is -1 when the length is unknown, and it is printed as such.
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }

        ZanLog.log(TAG, requestStartMessage);

        if (hasRequestBody) {
// Request body headers are only present when installed as a network interceptor. Force them to be included
// (when available) so there values are known.
            if (requestBody.contentType() != null) {
                ZanLog.log(TAG, "Content-Type: " + requestBody.contentType());
            }
            if (requestBody.contentLength() != -1) {
                ZanLog.log(TAG, "Content-Length: " + requestBody.contentLength());
            }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
// Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                ZanLog.log(TAG, name + ": " + headers.value(i));
            }
        }
        if (!hasRequestBody) {
            ZanLog.log(TAG, "--> END " + request.method());
        } else {
            // The body is serialized into a separate buffer only for logging. The request still
            // sends its own body when proceed runs.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // A charset in the Content-Type header wins. Otherwise, or if that charset is not
                // recognized, UTF-8 is used.
                charset = contentType.charset(UTF8);
            }
            ZanLog.log(TAG, "");
            if (isPlainText(buffer)) {
                ZanLog.log(TAG, buffer.readString(charset));
                ZanLog.log(TAG, "--> END " + request.method()
                        + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                ZanLog.log(TAG, "--> END " + request.method() + " (binary "
                        + requestBody.contentLength() + "-byte body omitted)");
            }
        }

        ZanLog.log(TAG, "<-- RESPONSE START");

        Response response;
        try {
            // Any failure from the rest of the chain is logged and rethrown unchanged, so callers
            // see the same exception.
            response = chain.proceed(request);
        } catch (Exception e) {
            ZanLog.log(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }

        ResponseBody responseBody = response.body();
        // A value of -1 means the length is not known up front, and it is shown as unknown-length.
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        ZanLog.log(TAG, "<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + bodySize + " body");

        if (!HttpHeaders.hasBody(response)) {
            ZanLog.log(TAG, "<-- RESPONSE END");
        } else {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer without
            // consuming it, so buffer.size() below is the full body size.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            if (!isPlainText(buffer)) {
                ZanLog.log(TAG, "");
                ZanLog.log(TAG, "<-- RESPONSE END HTTP (binary "
                        + buffer.size() + "-byte body omitted)");
                return response;
            }

            // A declared length of zero skips the preview, while -1 still prints one. The clone is
            // read so the original buffer stays intact. At most 200 bytes are printed, so a
            // 1,000-byte body logs only its first 200 bytes.
            if (contentLength != 0) {
                ZanLog.log(TAG, "");
                Buffer clone = buffer.clone();
                long size = clone.size();
                long maxResponseLogLength = 200L;
                size = (maxResponseLogLength < size) ? maxResponseLogLength : size;
                ZanLog.log(TAG, clone.readString(size, charset));
            }

            ZanLog.log(TAG, "<-- RESPONSE END HTTP (" + buffer.size() + "-byte body)");
        }

        return response;
    }

    /**
     * Samples at most the first 64 bytes and decodes up to 16 code points. Any control character
     * other than whitespace marks the body as binary, so tabs and newlines in JSON pass while a
     * NUL byte fails. An empty buffer counts as plain text.
     */
    static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
