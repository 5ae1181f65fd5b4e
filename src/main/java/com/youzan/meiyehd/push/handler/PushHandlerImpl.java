package com.youzan.meiyehd.push.handler;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.commonapi.model.PushEntity;
import com.youzan.meiye.commonapi.network.LogUploader;
import com.youzan.mobile.zanlog.upload.LogUploadManager;
import com.youzan.mobile.zanlog.upload.TokenLogUploader;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import rx.b.a_2;
import rx.b.e;
import rx.c_2;

public class PushHandlerImpl implements PushHandler {

    @Override
    public void onPush(Context context, PushEntity pushEntity) {
        // Every push goes through one shared uploader, so overlapping pushes share its in-progress
        // flag.
        TokenUploader tokenUploader = TokenUploader.getInstance();
        tokenUploader.upload(pushEntity);
    }

    static class TokenUploader {
        private boolean uploading = false;
        private LogUploader tokenClient = new LogUploader("");

        private static TokenUploader instance = new TokenUploader();

        public static TokenUploader getInstance() {
            return instance;
        }

        private TokenUploader() {
        }

        /**
         * Drops the call while an earlier upload is still in progress; the flag is cleared only by
         * the terminate callback below.
         */
        public void upload(PushEntity entity) {
            if (uploading) {
                return ;
            }
            final Context context = AppHolder.getInstance().getContext();
            tokenClient
                    .uploadPadLog()
                    .c(new e() {
                        @Override
                        public Object call(Object token) {
                            // The token from the first request drives a second upload; an empty
                            // token ends the chain with an error.
                            return uploadToken((String) token);
                        }

                        public c_2<Boolean> uploadToken(String token) {
                            if (TextUtils.isEmpty(token)) {
                                return c_2.a(new Exception("uploadToken is empty"));
                            } else {
                                String userId = AccountManager.getInstance().getStore().getUserId();
                                return LogUploadManager.with(context)
                                        .setUploader(new TokenLogUploader(context, token))
                                        .setUserId(userId)
                                        .build()
                                        .upload();
                            }
                        }
                    })
                    .b(new a_2() {
                        @Override
                        public void a() {
                            uploading = false;
                        }
                    })
                    .b(new SilentSubscriber<Boolean>() {});

            // Set after subscribing; if the chain finishes synchronously the flag is left set and
            // later uploads are skipped.
            uploading = true;
        }
    }
}
