/*
 * Uploads one file to Qiniu in resumable pieces. The file is split into 4194304-byte (4 MiB)
 * blocks: mkblk opens each block and carries its first chunk, bput requests extend it, and mkfile
 * joins the per-block contexts into the stored file. upload() opens the file, restores any saved
 * offset and drives uploadFrom, which walks one shared BlockCursor chunk by chunk. uploadBlock and
 * uploadChunk read into one shared buffer and set a CRC32 checksum that is handed to
 * Crc32CheckOperator. Chunk requests run strictly one after another, as the shared buffer,
 * checksum and cursor require.
 */
package com.youzan.mobile.zanuploader.upload;

import android.net.Uri;
import android.os.Environment;

import com.youzan.mobile.zanuploader.app.ZanUploaderContext;
import com.youzan.mobile.zanuploader.http.ProgressListener;
import com.youzan.mobile.zanuploader.http.ProgressRequestBody;
import com.youzan.mobile.zanuploader.http.QiniuApi;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.operator.Crc32CheckOperator;
import com.youzan.mobile.zanuploader.http.operator.ThreadSwitchOperator;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.response.UploadResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * Block Upload Task
 */
final class BlockUploadTask {

    private final Scheduler callbackScheduler;
    private final QiniuApi api;

    private final UploadConfig config;

    /**
     * Passed with the "UpToken " prefix to every API call; it is read from
     * uploadFile.getMimeType() in the constructor.
     */
    private final String token;
    private final String key;
    private final Scheduler ioScheduler;
    private final UploadFile uploadFile;
    private final File file;
    private final long fileSize;
    private final long modifyTime;

    /**
     * Initialised from uploadFile.getSize() and passed unchanged as the last argument of every
     * ProgressEvent.
     */
    private long startOffset;

    private final UploadRecordStore recordStore;
    private final String recordKey;

    /**
     * Single read buffer of config.blockSize bytes reused for every chunk; this works only because
     * chunks are read and sent one at a time.
     */
    private final byte[] buffer;
    private final int retryCount;
    /**
     * CRC32 of the chunk most recently read into buffer; it is set in the map step and read when
     * the following flatMap builds its Crc32CheckOperator, so each check sees its own chunk's
     * value.
     */
    private long checksum;

    /**
     * One upload context per 4 MiB block, indexed by offset / 4194304; a slot is replaced after
     * every successful mkblk or bput for that block, and the array is comma-joined for mkfile.
     */
    private final String[] blockContexts;

    /**
     * Opened read-only in upload() and used by both request builders through seek-then-read.
     */
    private RandomAccessFile randomAccessFile;

    BlockUploadTask(QiniuApi api, UploadFile uploadFile, UploadConfig config, String key, String recordKey,
                    Scheduler ioScheduler,
                    Scheduler callbackScheduler, int retryCount) {
        this.token = uploadFile.getMimeType();
        this.key = key;
        this.ioScheduler = ioScheduler;
        this.callbackScheduler = callbackScheduler;
        this.api = api;
        this.config = config;
        this.uploadFile = uploadFile;
        this.file = uploadFile.getFile();
        this.fileSize = file.length();

        // Record directory candidates in priority order: config.uploadHost when non-empty, then
        // zan_qiniu_upload under the app cache directory, then youzan/zan_qiniu_upload on mounted
        // external storage; otherwise it stays null.
        String recordPath = null;
        if (!StringUtils.isEmpty(config.uploadHost)) {
            recordPath = config.uploadHost;
        } else if (ZanUploaderContext.getContext() != null) {
            recordPath = ZanUploaderContext.getContext().getCacheDir().getAbsolutePath()
                    + File.separator + "zan_qiniu_upload";
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/youzan/zan_qiniu_upload";
            }
        }
        if (recordPath != null) {
            File file = new File(recordPath);
            if (file != null) {
                File record = new File(file, "upload_record");
                // mkdirs also returns false when the directory already exists, so an existing
                // upload_record directory is still accepted; any other failure drops the record
                // path.
                if (!record.mkdirs()) {
                    if (record.exists() && record.isDirectory()) {
                        recordPath = record.getPath();
                    } else {
                        recordPath = null;
                    }
                } else {
                    recordPath = record.getPath();
                }
            } else {
                recordPath = null;
            }
        }

        // hasRecord() reports whether this store is non-null, and UploadManager falls back to a
        // whole-file upload when it is not.
        recordStore = FileCache.open(recordPath);
        this.recordKey = recordKey;
        this.buffer = new byte[config.blockSize];
        // Ceiling division gives the block count: a 10,000,000-byte file yields (10,000,000 +
        // 4,194,303) / 4,194,304 = 3 slots.
        this.blockContexts = new String[(int) ((fileSize + 4194304L - 1) / 4194304L)];
        this.modifyTime = file.lastModified();
        this.startOffset = this.uploadFile.getSize();
        // A non-positive retry count becomes 1, the value handed to every retry() call below.
        this.retryCount = retryCount <= 0 ? 1 : retryCount;
    }

    /**
     * Subscribes on ioScheduler, opens the file and starts the chunk walk at the restored offset.
     * It keeps only a cursor emission whose offset equals fileSize and, on the first one, issues
     * mkfile, whose response is the result.
     */
    Observable<QiNiuUploadResponse> upload() {
        return Observable.just(file).compose(new Observable.Transformer<File, File>() {
            @Override
            public Observable<File> call(Observable<File> fileObservable) {
                return fileObservable.subscribeOn(ioScheduler);
            }
        }).flatMap(new Func1<File, Observable<BlockCursor>>() {
            @Override
            public Observable<BlockCursor> call(File uploadFile) {
                try {
                    randomAccessFile = new RandomAccessFile(file, "r");
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened surfaces as UploadErrorException with code
                    // -1008.
                    throw new UploadErrorException(-1008);
                }
                // restoreOffset also refills blockContexts from the saved record, so chunks after
                // the resume point can continue their block.
                final long startingOffset = restoreOffset();
                return uploadFrom(new BlockCursor(startingOffset));
            }
        }).filter(new Func1<BlockCursor, Boolean>() {
            @Override
            public Boolean call(BlockCursor cursor) {
                // The cursor is one mutable object that is already advanced before each emission,
                // so this passes once the last chunk's request has succeeded; first() then
                // unsubscribes from the rest of the walk.
                return cursor.offset == fileSize;
            }
        }).first().flatMap(new Func1<BlockCursor, Observable<QiNiuUploadResponse>>() {
            @Override
            public Observable<QiNiuUploadResponse> call(BlockCursor cursor) {
                return makeFile();
            }
        });
    }

    /**
     * 递归的调用块上传
     * 强依赖请求线程
     */
    private Observable<BlockCursor> uploadFrom(BlockCursor cursor) {
        // Each call handles the chunk at cursor.offset and appends, via concatWith, a further
        // uploadFrom for the next offset. Requests therefore run sequentially, with one cursor
        // emission after each successful chunk.
        return Observable.just(cursor)
                .compose(new Observable.Transformer<BlockCursor, BlockCursor>() {
                    @Override
                    public Observable<BlockCursor> call(Observable<BlockCursor> BlockCursorObservable) {
                        return BlockCursorObservable.subscribeOn(ioScheduler);
                    }
                })
                .concatMap(new Func1<BlockCursor, Observable<BlockCursor>>() {
                    @Override
                    public Observable<BlockCursor> call(BlockCursor cursor) {
                        // Base case: at end of file the cursor is emitted as is, which ends the
                        // recursion.
                        if (cursor.offset == fileSize) {
                            return Observable.just(cursor);
                        }
                        // length and blockIndex are taken before advance mutates the cursor, so
                        // the callbacks below fill the right slot even though cursor.offset has
                        // moved on by the time they run.
                        final int length = (int) chunkLength(cursor.offset);
                        Observable<BlockCursor> req;
                        final int blockIndex = (int) (cursor.offset / 4194304L);
                        //开头
                        if (cursor.offset % 4194304L == 0) {
                            // An offset on a 4194304 boundary starts a new block: mkblk is sent
                            // with the whole block's length and its first chunk. Chunk offsets
                            // land on block starts only when config.blockSize divides 4194304;
                            // with 1,048,576-byte chunks a block takes one mkblk plus three bput
                            // requests.
                            final int blockLength = (int) blockLength(cursor.offset);
                            req = uploadBlock(cursor.offset, blockLength, length)
                                    .flatMap(new Func1<UploadResponse, Observable<BlockCursor>>() {
                                        @Override
                                        public Observable<BlockCursor> call(UploadResponse response) {
                                            blockContexts[blockIndex] = response.uploadContext;
                                            return Observable.just(cursor);
                                        }
                                    })
                                    //递归调用
                                    .concatWith(uploadFrom(cursor.advance(length)));
                        } else {
                            // A mid-block chunk continues from the context that the previous
                            // request stored for this block.
                            cursor.context = blockContexts[(int) (cursor.offset / 4194304L)];
                            req = uploadChunk(cursor.offset, length, cursor.context)
                                    .flatMap(new Func1<UploadResponse, Observable<BlockCursor>>() {
                                        @Override
                                        public Observable<BlockCursor> call(UploadResponse response) {
                                            blockContexts[blockIndex] = response.uploadContext;
                                            return Observable.just(cursor);
                                        }
                                    })
                                    //递归调用
                                    .concatWith(uploadFrom(cursor.advance(length)));
                        }
                        return req;
                    }
                });
    }

    boolean hasRecord() {
        return recordStore != null;
    }

    /**
     * Mutable position shared by the whole recursion; context holds the block context used by the
     * current bput.
     */
    static class BlockCursor {
        long offset;
        String context;

        public BlockCursor(long offset) {
            this.offset = offset;
            this.context = null;
        }

        /**
         * Mutates in place and returns the same object rather than a new cursor.
         */
        public BlockCursor advance(int length) {
            this.offset += length;
            return this;
        }
    }

    /**
     * Bytes in the block starting at offset, capped at 4194304; for a 10,000,000-byte file the
     * block at 8,388,608 is 1,611,392 bytes.
     */
    private long blockLength(long offset) {
        long remaining = fileSize - offset;
        return remaining >= 4194304L ? 4194304L : remaining;
    }

    /**
     * Bytes in the chunk starting at offset, capped at config.blockSize; with a 1,048,576-byte
     * blockSize, the chunk at 9,437,184 in a 10,000,000-byte file is 562,816 bytes.
     */
    private long chunkLength(long offset) {
        long remaining = fileSize - offset;
        return remaining >= config.blockSize ? config.blockSize : remaining;
    }
    /**
     * 创建块上传
     *
     * @param blockOffset    块偏移量
     * @param blockLength    当前block的大小
     * @param chunkLength    当前chunk的大小
     * @return Observable
     */
    private Observable<UploadResponse> uploadBlock(final long blockOffset, final int blockLength, final int chunkLength) {
        // Reads the block's first chunk, wraps it in a ProgressRequestBody that posts progress on
        // RxBus, and sends it to /mkblk/<blockLength>; the response's uploadContext opens the
        // block for later bput requests.
        return Observable.just(blockOffset)
                .compose(new Observable.Transformer<Long, Long>() {
                    @Override
                    public Observable<Long> call(Observable<Long> longObservable) {
                        return longObservable.subscribeOn(ioScheduler);
                    }
                })
                .map(new Func1<Long, ProgressRequestBody>() {
                    @Override
                    public ProgressRequestBody call(final Long blockOffset) {
                        try {
                            // Seek first, because the same RandomAccessFile and buffer serve every
                            // chunk.
                            randomAccessFile.seek(blockOffset);
                            randomAccessFile.read(buffer, 0, chunkLength);
                            checksum = Crc32Utils.crc32(buffer, 0, chunkLength);
                            final RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), buffer, 0, chunkLength);
                            // Progress is reported as the absolute file position reached,
                            // blockOffset plus the bytes written so far, against fileSize.
                            return new ProgressRequestBody(requestBody, new ProgressListener() {
                                @Override
                                public void onProgress(long bytesWritten, long contentLength) {
                                    // compute progress
                                    RxBus.getInstance().post(new ProgressEvent(key, blockOffset + bytesWritten, fileSize, startOffset));
                                }
                            });
                        } catch (IOException e) {
                            // Any read failure becomes UploadErrorException with code -1017.
                            throw new UploadErrorException(-1017);
                        }
                    }
                })
                .flatMap(new Func1<ProgressRequestBody, Observable<UploadResponse>>() {
                    @Override
                    public Observable<UploadResponse> call(ProgressRequestBody requestBody) {
                        Uri.Builder builder = Uri.parse("https://up.qbox.me/").buildUpon();
                        // A 1,611,392-byte final block gives /mkblk/1611392; Locale.ENGLISH keeps
                        // the digits ASCII whatever the device locale.
                        builder.path("/mkblk/" + String.format(Locale.ENGLISH, "%d", blockLength));
                        String endpoint = builder.build().toString();
                        // retry resubscribes only the request and its CRC check, reusing the body
                        // already built, for up to retryCount further attempts before the error
                        // propagates.
                        return api.uploadBody(endpoint, "up.qbox.me", "application/octet-stream", chunkLength, "UpToken " + token, requestBody)
                                .compose(new Crc32CheckOperator(checksum))
                                .retry(retryCount);
                    }
                });
    }

    /**
     * 块上传
     *
     * @param chunkOffset        当前chunk起始位置在文件中offset
     * @return Observable
     */
    private Observable<UploadResponse> uploadChunk(final long chunkOffset, final int chunkSize, final String context) {
        // Same read, checksum and progress steps as uploadBlock, but the body continues an open
        // block through /bput/<context>/<offset within block>.
        return Observable.just(chunkOffset)
                .compose(new Observable.Transformer<Long, Long>() {
                    @Override
                    public Observable<Long> call(Observable<Long> longObservable) {
                        return longObservable.subscribeOn(ioScheduler);
                    }
                })
                .map(new Func1<Long, ProgressRequestBody>() {
                    @Override
                    public ProgressRequestBody call(Long chunkOffset) {
                        try {
                            randomAccessFile.seek(chunkOffset);
                            randomAccessFile.read(buffer, 0, chunkSize);
                            checksum = Crc32Utils.crc32(buffer, 0, chunkSize);
                            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), buffer, 0, chunkSize);
                            return new ProgressRequestBody(requestBody, new ProgressListener() {
                                @Override
                                public void onProgress(long bytesWritten, long contentLength) {
                                    // compute progress
                                    RxBus.getInstance().post(new ProgressEvent(key, chunkOffset + bytesWritten, fileSize, startOffset));
                                }
                            });
                        } catch (IOException e) {
                            throw new UploadErrorException(-1017);
                        }
                    }
                })
                .flatMap(new Func1<ProgressRequestBody, Observable<UploadResponse>>() {
                    @Override
                    public Observable<UploadResponse> call(ProgressRequestBody requestBody) {
                        Uri.Builder builder = Uri.parse("https://up.qbox.me/").buildUpon();
                        // The path offset is relative to the block: a chunk at file offset
                        // 5,242,880 is sent as offset 1,048,576 within block 1.
                        int offset = (int) (chunkOffset % 4194304L);
                        builder.path(String.format(Locale.ENGLISH, "/bput/%s/%d", context, offset));
                        String endpoint = builder.build().toString();
                        return api.uploadBodyAlt(endpoint, "up.qbox.me", "application/octet-stream", chunkSize, "UpToken " + token, requestBody)
                                .compose(new Observable.Transformer<Response<UploadResponse>, Response<UploadResponse>>() {
                                    @Override
                                    public Observable<Response<UploadResponse>> call(Observable<Response<UploadResponse>> responseObservable) {
                                        return responseObservable.subscribeOn(ioScheduler);
                                    }
                                })
                                .compose(new Crc32CheckOperator(checksum))
                                .retry(retryCount);
                    }
                });
    }

    /**
     * 合并文件块请求
     *
     * @return QiNiuUploadResponse
     */
    private Observable<QiNiuUploadResponse> makeFile() {
        // Finishes the upload. It posts the comma-joined block contexts to /mkfile/<fileSize> with
        // base64 mimeType and fname segments, moves delivery to callbackScheduler via
        // ThreadSwitchOperator, and deletes the resume record on completion.
        String extra = "";
        String fname = String.format(Locale.ENGLISH, "/mimeType/%s/fname/%s",
                Base64Util.encodeString("application/octet-stream"),
                Base64Util.encodeString(file.getName()));
        Uri.Builder builder = Uri.parse("https://up.qbox.me/").buildUpon();
        builder.path(String.format(Locale.ENGLISH, "/mkfile/%d%s%s", fileSize, fname, extra));
        String endpoint = builder.build().toString();
        // Slots follow block order, so the body lists contexts in file order; its byte length is
        // passed as the content length.
        byte[] bytes = StringUtils.join(blockContexts, ",").getBytes();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        return api.uploadBodyQiniu(endpoint, "up.qbox.me", "application/octet-stream", bytes.length, "UpToken " + token, requestBody)
          .compose(new ThreadSwitchOperator(ioScheduler, callbackScheduler))
                .compose(new Observable.Transformer<QiNiuUploadResponse, QiNiuUploadResponse>() {
                    @Override
                    public Observable<QiNiuUploadResponse> call(Observable<QiNiuUploadResponse> upload) {
                        //转移到后台线程
                        return upload.subscribeOn(ioScheduler);
                    }
                })
          .doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                // Runs only after a successful completion, so a failed mkfile leaves the record in
                // place for a later resume.
                deleteRecord();
            }
          })
          .retry(retryCount);
    }

    /**
     * Does nothing without a store or with a blank recordKey; UploadManager creates tasks with a
     * null recordKey, so for those it returns here.
     */
    private void deleteRecord() {
        if ((recordStore == null) || isEmpty(recordKey)) {
            return;
        }
        recordStore.deleteRecord(recordKey);
    }


    /**
     * Returns the saved mUploadOffset only when it is non-zero, modify_time and size match the
     * current file, and contexts is a non-empty array, whose entries it copies into blockContexts.
     * A missing record, a mismatch or a parse failure restarts from 0.
     */
    private long restoreOffset() {
        if ((recordStore == null) || isEmpty(recordKey)) {
            return 0;
        }
        byte[] record = recordStore.loadRecord(recordKey);
        if (record != null) {
            String infoStr = new String(record);
            JSONObject recordInfo = null;
            try {
                recordInfo = new JSONObject(infoStr);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
            long recordOffset = recordInfo.optLong("mUploadOffset", 0);
            long recordModifyTime = recordInfo.optLong("modify_time", 0);
            long recordSize = recordInfo.optLong("size", 0);
            JSONArray recordBlockContexts = recordInfo.optJSONArray("contexts");
            // For example, a record with mUploadOffset 5242880, matching modify_time and size, and
            // contexts [c0, c1] resumes at 5,242,880 with slots 0 and 1 filled.
            if ((recordOffset != 0) && (recordModifyTime == modifyTime) && (recordSize == fileSize) && (recordBlockContexts != null) && (recordBlockContexts.length() != 0)) {
                for (int i = 0; i < recordBlockContexts.length(); i++) {
                    blockContexts[i] = recordBlockContexts.optString(i);
                }
                return recordOffset;
            }
        }
        return 0;
    }

    /**
     * Unlike StringUtils.isEmpty, whitespace-only strings count as empty here.
     */
    static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
