/*
 * Listens for the refresh-token broadcast. When it arrives, it asks the AccountManager's
 * department repository to refresh the token and logs either success or the error message. A null
 * intent or any other action is ignored.
 */
package com.youzan.meiye.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.app.AppAction;
import com.youzan.mobile.zanlog.Logger;

import rx.functions.Action0;
import rx.functions.Action1;

public class ModuleEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        // Calling equals on the constant handles a null getAction() result without a
        // NullPointerException.
        if (AppAction.ACTION_REFRESH_TOKEN.equals(action)) {
            // Supplying an error action means a failed refresh is only logged, not raised as an
            // unhandled Rx error.
            AccountManager.getInstance().getDeptRepository().refreshToken()
                    .subscribe(new Action0() {
                        @Override
                        public void call() {
                            Logger.log("ModuleEventReceiver", "刷新token成功");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.log("ModuleEventReceiver", "刷新token错误!!!===>" + throwable.getMessage());

                        }
                    });
        }
    }
}
