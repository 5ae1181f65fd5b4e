/*
 * Runs the terminal's POS SDK on ChannelConfig, PayService and RecordStore. init looks the
 * merchant up by the device's serial number on a new thread, saves what it finds into
 * ChannelConfig and reports on the main thread. checkIn and pay take the merchant and terminal
 * numbers from ChannelConfig. query reads a receipt by serial number and the saved user id.
 */
package com.youzan.pay.channel_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.youzan.pay.channel_sdk.activity.TradeSwipeCardActivity;
import com.youzan.pay.channel_sdk.bean.CheckInRequest;
import com.youzan.pay.channel_sdk.bean.MerchantQueryResult;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.QueryResult;
import com.youzan.pay.channel_sdk.callback.InitCallback;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;
import com.youzan.pay.channel_sdk.service.PayService;
import com.youzan.pay.channel_sdk.util.RecordStore;

import java.util.HashMap;
import java.util.Map;

/** YouzanPOS on the terminal: the merchant lookup and the sign-in run off the main thread. */
public class YouzanPOSImpl implements YouzanPOS {
    private final Context context;
    /**
     * Bound to the main looper, so init's callback runs on the UI thread while the lookup itself
     * runs on a worker thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public YouzanPOSImpl(Context context) {
        // Only the application context is kept, so the caller's activity is not held for this
        // object's life; RecordStore is set up before any query.
        this.context = context.getApplicationContext();
        RecordStore.init(this.context);
    }

    @Override
    public void init(final InitCallback callback) {
        // Each call starts its own thread for the network lookup, with no pooling or cancelling.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChannelConfig config = ChannelConfig.getInstance();
                MerchantQueryResult found = PayService.getInstance().queryTermAndMchIdBySN(config.getPosSn(context));
                final Map<String, Object> data = new HashMap<>();
                // A hit needs both a reply and its data; a null reply and a reply without data
                // both give result false with the info text.
                if (found != null && found.getData() != null) {
                    MerchantQueryResult.DataBean d = found.getData();
                    config.saveMerchant(context, d.getTerminal(), d.getMch_id(), d.getMch_name());
                    data.put("result", true);
                } else {
                    data.put("result", false);
                    data.put("info", "未查询到终端的商户信息");
                }
                // data is final so the posted runnable can read it; the callback always runs on
                // the main thread, on success or failure.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(data);
                    }
                });
            }
        }).start();
    }

    @Override
    public void checkIn(final Handler handler) {
        final ChannelConfig config = ChannelConfig.getInstance();
        // The request is built on the calling thread, so the config is read at call time;
        // PayService reports back through the given handler.
        final CheckInRequest request = new CheckInRequest(config.getMerchantNo(context), config.getTerminalNo(context),
                config.getChannelType(context));
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayService.getInstance().checkIn(context, request, handler);
            }
        }).start();
    }

    @Override
    public void pay(Activity activity, PayRequest request, int requestCode) {
        ChannelConfig config = ChannelConfig.getInstance();
        // Only null ids are filled from the config; an empty string is sent as it is.
        if (request.getMchId() == null) {
            request.setMchId(config.getMerchantNo(context));
        }
        if (request.getTermId() == null) {
            request.setTermId(config.getTerminalNo(context));
        }
        Intent intent = new Intent(activity, TradeSwipeCardActivity.class);
        intent.putExtra("request", request);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public QueryResult query(String serialNum) {
        // Runs on the caller's thread and blocks it until PayService answers.
        return PayService.getInstance().queryTL(serialNum, ChannelConfig.getInstance().getUserId(context));
    }
}
