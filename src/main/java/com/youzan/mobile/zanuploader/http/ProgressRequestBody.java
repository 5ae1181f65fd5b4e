package com.youzan.mobile.zanuploader.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps another request body and reports the bytes written so far, without changing the type,
 * length or content.
 */
public class ProgressRequestBody extends RequestBody {
    //实际待包装的请求体
    private final RequestBody body;
    //进度回调接口
    private final ProgressListener listener;
    //包装完成的BufferedSink
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    /**
     * 重写调用实际的请求体的contentType
     */
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     *
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    /**
     * 重写进行写入
     *
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write wraps the sink it is given, so a retried request is sent in full and its byte
        // count starts again from 0.
        //包装不透明的BufferedSink
        bufferedSink = Okio.buffer(new CountingSink(sink));
        //写入
        body.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分写入可能不会被刷新
        bufferedSink.flush();
    }

    /**
     * 重新封装CountSink,监听
     */
    private final class CountingSink extends ForwardingSink {
        /**
         * Counts across every write call, so the listener sees running totals and not the size of
         * each chunk.
         */
        long bytesWritten = 0L;
        long totalBytes = 0L;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The length is read lazily on the first write and cached. A body reporting 0 is asked
            // again on each write.
            if (totalBytes == 0L) {
                totalBytes = contentLength();
            }
            bytesWritten += byteCount;
            if (listener != null) {
                //回调
                listener.onProgress(bytesWritten, totalBytes);
            }
        }
    }
}
