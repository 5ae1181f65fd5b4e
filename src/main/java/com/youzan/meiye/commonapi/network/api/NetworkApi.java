/*
 * Measures download speed by streaming the whole test body and counting its bytes. @Streaming
 * keeps the response from being buffered in memory, so the bytes are actually read from the
 * network inside map, on whatever thread the call runs on.
 */
package com.youzan.meiye.commonapi.network.api;

import com.youzan.meiye.base.network.ApiFactory;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import rx.Observable;
import rx.functions.Func1;

/**
 * The network check of the app-info dialog: it downloads a test file from the gateway, and the
 * dialog reads the device's traffic counters before and after.
 */
public final class NetworkApi {

    interface SpeedTestApi {
        @Streaming
        @GET("mei/common/util/speed_test")
        Observable<ResponseBody> download();
    }

    private NetworkApi() {
    }

    /** Downloads the test file to its end; emits the number of bytes read. */
    public static Observable<Long> speedTest() {
        return ApiFactory.create(SpeedTestApi.class)
                .download()
                .map(new Func1<ResponseBody, Long>() {
                    @Override
                    public Long call(ResponseBody body) {
                        try {
                            long read = 0;
                            byte[] buffer = new byte[8192];
                            // Reads 8 KB at a time until read() returns -1 at the end of the
                            // stream; the total counts body bytes only, not headers.
                            for (int n; (n = body.byteStream().read(buffer)) != -1; ) {
                                read += n;
                            }
                            return read;
                        } catch (java.io.IOException e) {
                            // propagate wraps the checked IOException so map can throw it and the
                            // subscriber gets onError.
                            throw rx.exceptions.Exceptions.propagate(e);
                        } finally {
                            // Closing in finally frees the connection after both success and
                            // failure.
                            body.close();
                        }
                    }
                });
    }
}
