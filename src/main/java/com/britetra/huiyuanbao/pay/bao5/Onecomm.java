/*
 * Starts the card payment screens with their inputs as Intent extras and passes results back
 * through one process-wide instance. A screen calls the static deliver, which forwards to whatever
 * listener is set on the current instance. getInstance must have run before deliver can reach
 * anyone. Creating an instance also initialises TerminalConfig with the application context.
 */
package com.britetra.huiyuanbao.pay.bao5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.britetra.huiyuanbao.pay.Activity.LastQueryActivity;
import com.britetra.huiyuanbao.pay.Activity.MoneyInputActivity;
import com.britetra.huiyuanbao.pay.Activity.QueryActivity;
import com.britetra.huiyuanbao.pay.Activity.RefundActivity;
import com.britetra.huiyuanbao.pay.Activity.RevokeActivity;
import com.britetra.huiyuanbao.pay.Activity.RevokeResultActivity;
import com.britetra.huiyuanbao.pay.Activity.SerialQueryActivity;
import com.britetra.huiyuanbao.pay.Activity.SignActivity;
import com.britetra.huiyuanbao.pay.Activity.TradeActivity;
import com.britetra.huiyuanbao.pay.Bean.OnecommOrderRequest;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;

/**
 * Entry of the bank-card payment module of a OneComm (Landi) terminal: it opens the card screens
 * and hands their results to the listener the caller set. The terminal's merchant and terminal
 * numbers and its acquirer host come from TerminalConfig.
 */
public class Onecomm {
    /** Gets each trade's result. */
    public interface ResultListener {
        void onResult(OnecommPayRet ret);
    }

    /**
     * The one instance deliver reads; it is replaced when a different application context asks for
     * it.
     */
    private static Onecomm instance;
    private final Context context;
    private ResultListener listener;

    private Onecomm(Context context) {
        this.context = context.getApplicationContext();
        TerminalConfig.init(this.context);
    }

    public static synchronized Onecomm getInstance(Context context) {
        // Application contexts are compared by identity. A new instance starts with no listener,
        // so a listener set on the old one stops getting results.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Onecomm(context);
        }
        return instance;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /** A screen's result reaches the caller's listener. */
    public static void deliver(OnecommPayRet ret) {
        // Copied to a local so that the null check and the call use the same instance, even if
        // getInstance replaces it meanwhile.
        Onecomm o = instance;
        // With no instance or no listener, the result is dropped.
        if (o != null && o.listener != null) {
            o.listener.onResult(ret);
        }
    }

    /** A card sale; with no amount in the request the amount screen asks for it first. */
    public void pay(Activity from, OnecommPayRequest request, String orderNum) {
        // Any amount that is not positive, 0 or negative, goes to the amount screen first; 100
        // goes straight to the trade screen.
        Class<?> screen = request.getAmount() > 0 ? TradeActivity.class : MoneyInputActivity.class;
        Intent intent = new Intent(from, screen);
        intent.putExtra("request", request);
        intent.putExtra("orderNum", orderNum);
        from.startActivity(intent);
    }

    public void refund(Activity from, OnecommOrderRequest request, String orderNum) {
        Intent intent = new Intent(from, RefundActivity.class);
        // The refund request goes under "refundrequest" and a void's under "revokerequest", while
        // pay and queryBalance use "request".
        intent.putExtra("refundrequest", request);
        intent.putExtra("orderNum", orderNum);
        from.startActivity(intent);
    }

    /** Voids the sale with the given voucher (trace) number. */
    public void revoke(Activity from, OnecommOrderRequest request, String voucher, String orderNum) {
        Intent intent = new Intent(from, RevokeActivity.class);
        intent.putExtra("revokerequest", request);
        intent.putExtra("voucher", voucher);
        intent.putExtra("orderNum", orderNum);
        from.startActivity(intent);
    }

    /** Shows a void's result. */
    public void showRevokeResult(Activity from, OnecommPayRet ret, String transType, String voucher) {
        Bundle bundle = new Bundle();
        // The merchant name is always empty and the merchant number is the one TerminalConfig
        // holds. The card, terminal number and time come from the result, and the amount is passed
        // as the text of its number.
        bundle.putString("merName", "");
        bundle.putString("merId", TerminalConfig.getTerminalInfo().get("merId"));
        bundle.putString("cardNum", ret.getCardNo());
        bundle.putString("transType", transType);
        bundle.putString("voucher", voucher);
        bundle.putString("termId", ret.getTerminalId());
        bundle.putString("tradeTime", ret.getTradeTime());
        bundle.putString("money", String.valueOf(ret.getAmount()));
        Intent intent = new Intent(from, RevokeResultActivity.class);
        intent.putExtra("bundle", bundle);
        from.startActivity(intent);
    }

    public void queryBalance(Activity from, OnecommOrderRequest request) {
        Intent intent = new Intent(from, QueryActivity.class);
        intent.putExtra("request", request);
        from.startActivity(intent);
    }

    public void queryLast(Activity from) {
        // Needs no input; the screen gets no extras.
        from.startActivity(new Intent(from, LastQueryActivity.class));
    }

    /** Queries one trade by its serial (trace) number and date (MMdd). */
    public void querySerial(Activity from, String serialNum, String date) {
        Intent intent = new Intent(from, SerialQueryActivity.class);
        intent.putExtra("serialNum", serialNum);
        intent.putExtra("priDate", date);
        from.startActivity(intent);
    }

    /** The cardholder signs for a trade of the given type. */
    public void sign(Activity from, String tradeType) {
        Intent intent = new Intent(from, SignActivity.class);
        intent.putExtra("tradeType", tradeType);
        from.startActivity(intent);
    }
}
