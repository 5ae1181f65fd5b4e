/*
 * Handles a push by starting a log upload. The shared TokenUploader first gets a token from a
 * LogUploader. It then uploads logs through a LogUploadManager tagged with the current account's
 * user id. While one upload chain is in flight, a boolean flag makes later pushes return at once;
 * the flag is cleared when that chain completes or fails. A silent subscriber discards the result.
 */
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

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public class PushHandlerImpl implements PushHandler {

    @Override
    public void onPush(Context context, PushEntity pushEntity) {
        TokenUploader tokenUploader = TokenUploader.getInstance();
        tokenUploader.upload(pushEntity);
    }

    static class TokenUploader {
        private boolean uploading = false;
        private LogUploader tokenClient = new LogUploader("");

        /**
         * Created eagerly and shared by every PushHandlerImpl, so the in-flight flag covers pushes
         * from all handlers.
         */
        private static TokenUploader instance = new TokenUploader();

        public static TokenUploader getInstance() {
            return instance;
        }

        private TokenUploader() {
        }

        public void upload(PushEntity entity) {
            if (uploading) {
                return ;
            }
            final Context context = AppHolder.getInstance().getContext();
            tokenClient
                    .uploadPadLog()
                    .flatMap(new Func1() {
                        @Override
                        public Object call(Object token) {
                            // The upstream emits untyped objects, so the token is cast here; a
                            // non-String value ends the chain with a ClassCastException.
                            return uploadToken((String) token);
                        }

                        public Observable<Boolean> uploadToken(String token) {
                            // A null or empty token ends the chain with an error instead of
                            // uploading, which still clears the flag through doOnTerminate.
                            if (TextUtils.isEmpty(token)) {
                                return Observable.error(new Exception("uploadToken is empty"));
                            } else {
                                String userId = AccountManager.getInstance().getStore().getYzUid();
                                return LogUploadManager.with(context)
                                        .setUploader(new TokenLogUploader(context, token))
                                        .setUserId(userId)
                                        .build()
                                        .upload();
                            }
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs on both completion and error, so a failed upload does not block
                            // uploads for later pushes.
                            uploading = false;
                        }
                    })
                    .subscribe(new SilentSubscriber<Boolean>() {});

            uploading = true;
        }
    }
}
