/*
 * Uploads a file just over one block through UploadManager and checks which chunk contexts the
 * final merge request lists. A mock dispatcher plays the storage service and records the mkfile
 * body. Every other request is treated as a chunk and answered with a numbered context and the
 * CRC32 of its body.
 */
package com.youzan.mobile.zanuploader.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youzan.meiye.core.AppBackEnd;
import com.youzan.mobile.zanuploader.app.ZanUploaderContext;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Large files go up in 4 MB blocks of chunks (mkblk, bput) that mkfile then merges. */
@RunWith(RobolectricTestRunner.class)
public class BlockUploadTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void largeFileIsMergedFromTheLastChunkOfEachBlock() throws Exception {
        List<String> merged = new ArrayList<>();
        server.setDispatcher(new Dispatcher() {
            // Counts chunk replies; dispatch is synchronized so the numbering has no gaps or
            // repeats if requests arrive on several server threads.
            int chunks;

            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/mkfile/")) {
                    merged.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"data\":{\"attachment_url\":\"https://img.example/big.bin\"}}");
                }
                // mkblk and bput answer the chunk's context and checksum
                CRC32 crc = new CRC32();
                crc.update(request.getBody().readByteArray());
                // Returning the real CRC32 of the received bytes lets a client that checks chunk
                // checksums accept the reply.
                return new MockResponse().setBody("{\"ctx\":\"ctx" + (++chunks) + "\",\"crc32\":" + crc.getValue() + "}");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        AppBackEnd.point(app, server);
        ZanUploaderContext.init(app);
        // two 4 MB blocks in 256 KB chunks: 16 chunks, then 2
        File big = new File(app.getCacheDir(), "big.bin");
        try (FileOutputStream out = new FileOutputStream(big)) {
            // 4194304 bytes is exactly 4 MB, and the 300 KB after it is one 256 KB chunk plus 44
            // KB, so the chunks get ctx1 to ctx16 and then ctx17 and ctx18.
            out.write(new byte[4194304 + 300 * 1024]);
        }
        UploadFile file = UploadFile.fromPath(big.getPath());
        file.setMimeType("upload-token-1");
        file.setRemotePath(big.getPath());

        List<Object> out = new ArrayList<>();
        UploadManager.getInstance().setConfig(new UploadConfig.Builder().build())
                .upload(file, "big", Schedulers.io(), AndroidSchedulers.mainThread(), false, null)
                .subscribe(out::add, out::add);
        // Waits up to 10 seconds, idling the main looper where the result is observed; out takes
        // both values and errors, so an error would fail the cast below.
        for (int i = 0; i < 1000 && out.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, out.size());
        assertEquals("https://img.example/big.bin", ((QiNiuUploadResponse) out.get(0)).data.attachmentUrl);
        // Only the last context of each block, ctx16 and ctx18, is sent to mkfile, comma
        // separated.
        assertEquals(Collections.singletonList("ctx16,ctx18"), merged);
    }
}
