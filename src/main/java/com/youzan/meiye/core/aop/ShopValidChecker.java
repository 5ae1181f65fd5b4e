/*
 * Fetches the shop's validity info from the account manager's shop repository and runs the
 * caller's callback only when the shop can be used. The result goes to a ProgressSubscriber bound
 * to the given context. A null result or status -1 shows the unknown-error toast, and status 40 or
 * 50 shows the shop-closed toast. Any other status calls the callback. A network error first goes
 * through the subscriber's own onError, then shows the unknown-error toast.
 */
package com.youzan.meiye.core.aop;

import android.content.Context;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.model.ShopValidInfo;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

public class ShopValidChecker {

    public interface ShopValidCallback {

        void onShopValid();
    }

    public static void checkShopValid(final Context context, final ShopValidCallback callback){
        ZanLog.log("AopUtil--", "checkShopValidAspect");

        AccountManager.getInstance().getShopRepository().fetchShopValidInfo().subscribe(new ProgressSubscriber(context) {

            @Override
            public void onNext(Object o) {
                handleInfo((ShopValidInfo) o);
            }


            public void handleInfo(ShopValidInfo shopVerifyInfo) {
                if (shopVerifyInfo == null || shopVerifyInfo.validStatus == -1) {
                    ToastUtil.show(R.string.device_error_unknown);
                } else if (shopVerifyInfo.validStatus == 50 || shopVerifyInfo.validStatus == 40){
                    ToastUtil.show(R.string.shop_close_tips);
                } else {
                    // The callback may be null; a valid shop then leads to nothing further.
                    if (callback != null){
                        callback.onShopValid();
                    }
                }
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                ToastUtil.show(R.string.device_error_unknown);
            }
        });
    }




}
