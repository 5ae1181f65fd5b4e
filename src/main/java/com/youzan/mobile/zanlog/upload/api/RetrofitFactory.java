/*
 * Builds Retrofit service proxies with Gson conversion and RxJava call adapters on top of the
 * shared network client builder. One variant adds a network interceptor that swaps each response
 * body for a wrapper. The wrapper counts bytes as the caller reads them and posts each count to
 * the listener on the main thread. The listener is held weakly, so progress stops once it is
 * collected.
 */
package com.youzan.mobile.zanlog.upload.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youzan.mobile.zanlog.upload.ProgressListener;
import com.youzan.mobile.zannet.ZanNet;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Uses the app's network client, so no progress reporting happens here.
     */
    public static <T> T createService(Context context, Class<T> service, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(ZanNet.newClientBuilder().build())
                .build();
        return retrofit.create(service);
    }


    /**
     * Progress here measures the response being downloaded, because only the response body is
     * wrapped, not the request.
     */
    public static <T> T createServiceWithProgress(Context context,
                                                  Class<T> service,
                                                  String baseUrl,
                                                  final ProgressListener listener) {
        OkHttpClient client = ZanNet.newClientBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Proceeding first yields the real response; rebuilding it with the
                        // wrapped body leaves status and headers untouched.
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();

        return retrofit.create(service);
    }


    static class ProgressResponseBody extends ResponseBody {

        final ResponseBody delegate;
        final WeakReference<ProgressListener> listenerRef;

        private BufferedSource bufferedSource;
        /**
         * Created per response body so callbacks land on the main thread whichever thread reads
         * the network stream.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());

        ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override public MediaType contentType() {
            return delegate.contentType();
        }

        @Override public long contentLength() {
            return delegate.contentLength();
        }

        @Override public BufferedSource source() {
            // The wrapped source is built once and cached, so repeated calls share one running
            // byte count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(delegate.source()));
            }
            return bufferedSource;
        }

        // 每次读取后在主线程回调已读取的字节数
        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total for this body; it lives in each wrapper, so every response starts
                // from zero.
                long bytesRead = 0;

                @Override public long read(Buffer sink, long byteCount) throws IOException {
                    final long read = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing; e.g. reads of 8192 and 4000
                    // and then -1 give totals of 8192, 12192 and 12192.
                    bytesRead += read != -1 ? read : 0;
                    ProgressListener listener = listenerRef.get();
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The last flag is true only for the end-of-stream read; the total
                                // comes from the delegate and can be -1 when the length is
                                // unknown.
                                listener.onProgress(bytesRead, delegate.contentLength(), read == -1);
                            }
                        });
                    }
                    return read;
                }
            };
        }

    }
}
