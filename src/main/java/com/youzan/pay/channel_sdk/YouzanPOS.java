package com.youzan.pay.channel_sdk;

import android.app.Activity;
import android.os.Handler;

import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.QueryResult;
import com.youzan.pay.channel_sdk.callback.InitCallback;

/** The Youzan POS channel SDK of a card terminal: set-up, sign-in, card sale and the receipts kept. */
public interface YouzanPOS {
    /** Looks the terminal's merchant up by the device's serial number. */
    void init(InitCallback callback);

    /** Signs the terminal in at its channel; the handler gets PayService.checkIn's messages. */
    void checkIn(Handler handler);

    /** A card sale; the result comes back as the "result" extra (PayResult) of requestCode. */
    void pay(Activity activity, PayRequest request, int requestCode);

    /** The receipt kept for a channel serial number, or null. */
    QueryResult query(String serialNum);
}
