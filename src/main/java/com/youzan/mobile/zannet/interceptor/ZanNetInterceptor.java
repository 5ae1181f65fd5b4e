package com.youzan.mobile.zannet.interceptor;

import com.youzan.mobile.zanlog.ZanLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App interceptor of the app's client: writes one line per call (method, address without query,
 * status, time taken; or the failure) to the app's log, so that an uploaded log shows the calls.
 */
public class ZanNetInterceptor implements Interceptor {

    private static final String TAG = "ZanNet";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        int query = url.indexOf('?');
        String target = request.method() + ' ' + (query >= 0 ? url.substring(0, query) : url);
        // nanoTime rather than the wall clock, so a clock change during the call cannot distort
        // the duration.
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            ZanLog.i(TAG, "%s -> %d (%dms)", target, response.code(),
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));
            return response;
        } catch (IOException e) {
            ZanLog.w(TAG, "%s failed: %s", target, e.toString());
            throw e;
        }
    }
}
