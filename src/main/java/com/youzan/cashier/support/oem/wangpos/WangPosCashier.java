/*
 * Represents a WangPOS cashier and starts the YouzanPOS payment SDK as soon as it is built. Init
 * reports back through a callback that only logs the outcome, so construction neither waits for
 * nor depends on init succeeding. Status, serial and name are fixed answers, as in the other
 * cashier adapters.
 */
package com.youzan.cashier.support.oem.wangpos;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.utils.RxOperators;
import com.youzan.pay.channel_sdk.YouzanPOSImpl;
import com.youzan.pay.channel_sdk.callback.InitCallback;
import com.youzan.pay.channel_sdk.YouzanPOS;

import java.util.Map;

import rx.Observable;

public class WangPosCashier implements ICashier {

    private final Context context;
    private YouzanPOS posSdk;

    public WangPosCashier(Context context) {
        this.context = context;

        posSdk = new YouzanPOSImpl(context);
        posSdk.init(new InitCallback() {
            @Override
            public void onResult(Map<String, Object> data) {
                // The Boolean stored under result picks the log level; on failure, the entry under
                // info is added to the error log.
                if ((Boolean) data.get("result")) {
                    Log.d("WangPos", "WangPOS_SDK INIT SUCCESS");
                } else {
                    Log.e("WangPos", "WangPOS_SDK INIT FAILED: " + data.get("info").toString());
                }
            }
        });
    }

    @Override
    public Observable<Integer> queryStatus() {
        // The status is a constant 0 mapped by StatusMapper; it does not reflect whether SDK init
        // succeeded.
        return Observable
                .just(0)
                .compose(new RxOperators.StatusMapper());
    }

    @Override
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public String getName() {
        return "WangPOS";
    }
}
