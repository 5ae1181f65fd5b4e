/*
 * Translates result broadcasts from the cashier payment app into app-internal Intents posted on
 * PayEventBus. onReceive accepts only the L3 result action, reads the integer transType extra and
 * hands the broadcast to one builder per operation: pay, query, print, check-in or same-day
 * refund. Every builder takes success to mean a resultCode of 0; a missing code defaults to -1 and
 * so counts as failure. Each builder also forwards errorMsg under the shared message and success
 * keys, and pay, query and refund attach a result object as well.
 */
package com.youzan.pay.sdk.cashier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.youzan.pay.sdk.PayEventBus;
import com.youzan.pay.sdk.bean.PayResult;
import com.youzan.pay.sdk.bean.PrintInfo;
import com.youzan.pay.sdk.bean.RefundResult;
import com.youzan.pay.sdk.util.TransTimeFormatter;

/**
 * SunMi 收银机结果接收.
 */
public class SunMiReceiver extends BroadcastReceiver {

    /**
     * Copies the payment fields into a PayResult, where absent extras simply become null fields.
     * The success flag and message are stored inside the PayResult and again as top-level extras,
     * so listeners can read either.
     */
    private Intent buildPayResultIntent(Intent result) {
        int resultCode = result.getIntExtra("resultCode", -1);
        boolean success = resultCode == 0;
        PayResult payResult = new PayResult();
        payResult.setSuccess(success);
        payResult.setMessage(result.getStringExtra("errorMsg"));

        payResult.setOrderId(result.getStringExtra("transId"));
        payResult.setAmount(result.getStringExtra("amount"));
        payResult.setVoucher(result.getStringExtra("voucherNo"));
        payResult.setReference(result.getStringExtra("referenceNo"));
        payResult.setMerchantId(result.getStringExtra("merchantId"));
        payResult.setTerminateId(result.getStringExtra("terminalId"));
        payResult.setCardNumber(result.getStringExtra("cardNo"));

        Intent intent = new Intent("com.youzan.sunmipos.pay.action");
        // The cast makes the compiler choose the Parcelable overload of putExtra for the
        // PayResult.
        intent.putExtra("pos_pay_result_key", (Parcelable) payResult);
        intent.putExtra("sunmi_result_message", result.getStringExtra("errorMsg"));
        intent.putExtra("sunmi_result_success", success);
        return intent;
    }

    /**
     * Maps the reported card type to receipt names: IC gives IC_CARD, NFC gives IC_LESS_CARD and
     * MAG gives SWIPE_CARD. Any other value, including null, falls back to IC_CARD, and matching
     * is case-sensitive.
     */
    private String toCardType(String cardType) {
        if ("IC".equals(cardType)) {
            return "IC_CARD";
        }

        if ("NFC".equals(cardType)) {
            return "IC_LESS_CARD";
        }

        if ("MAG".equals(cardType)) {
            return "SWIPE_CARD";
        }

        return "IC_CARD";
    }

    /**
     * Builds receipt data for a queried sale; the teller number and transaction type are fixed
     * here rather than read from the broadcast.
     */
    private Intent buildQueryResultIntent(Intent result) {
        PrintInfo printInfo = new PrintInfo();
        printInfo.setBatchNo(result.getStringExtra("batchNo"));

        // 卡号脱敏
        String cardNo = result.getStringExtra("cardNo");
        // Only numbers longer than 15 characters are masked: the first 6 and last 4 characters
        // stay and every character between becomes '*'. For example, a 16-digit number keeps 6 + 4
        // digits with 6 stars between. Shorter numbers pass through unmasked.
        if (cardNo != null && cardNo.length() > 15) {
            cardNo = cardNo.substring(0, 6) + cardNo.substring(6, cardNo.length() - 4).replaceAll(".", "*") + cardNo.substring(cardNo.length() - 4);
        }

        printInfo.setOrderId(result.getStringExtra("transId"));
        printInfo.setCardNumber(cardNo);
        printInfo.setMerchantId(result.getStringExtra("merchantId"));
        printInfo.setTerminateId(result.getStringExtra("terminalId"));
        printInfo.setMerchantName(result.getStringExtra("merchantName"));
        printInfo.setAmount(result.getStringExtra("amount"));
        printInfo.setReference(result.getStringExtra("referenceNo"));
        printInfo.setTellerNumber("01");
        printInfo.setTransType("消费(SALE)");
        printInfo.setVoucher(result.getStringExtra("voucherNo"));
        // Date and time arrive as separate extras and are merged into one value by
        // TransTimeFormatter.
        printInfo.setTranTime(TransTimeFormatter.format(result.getStringExtra("transDate"), result.getStringExtra("transTime")));
        printInfo.setAuthCode(result.getStringExtra("authNo"));
        printInfo.setIssuingBank(result.getStringExtra("issue"));
        printInfo.setQuiringBank(result.getStringExtra("quire"));
        printInfo.setCardType(toCardType(result.getStringExtra("cardType")));

        int resultCode = result.getIntExtra("resultCode", -1);
        boolean success = resultCode == 0;

        Intent intent = new Intent("com.youzan.sunmipos.query.action");
        intent.putExtra("sunmi_query_result_key", printInfo);
        intent.putExtra("sunmi_result_message", result.getStringExtra("errorMsg"));
        // A query counts as successful only when resultCode is 0 and a voucher number came back,
        // so a zero code with an empty voucher is still reported as failure.
        intent.putExtra("sunmi_result_success", success && !TextUtils.isEmpty(printInfo.getVoucher()));
        return intent;
    }

    /**
     * Print and check-in carry no payload: listeners get only the success flag and the error
     * message.
     */
    private Intent buildPrintResultIntent(Intent result) {

        int resultCode = result.getIntExtra("resultCode", -1);
        boolean success = resultCode == 0;
        Intent intent = new Intent("com.youzan.sunmipos.print.action");
        intent.putExtra("sunmi_result_message", result.getStringExtra("errorMsg"));
        intent.putExtra("sunmi_result_success", success);
        return intent;
    }


    private Intent buildCheckinResultIntent(Intent result) {

        int resultCode = result.getIntExtra("resultCode", -1);
        boolean success = resultCode == 0;
        Intent intent = new Intent("com.youzan.sunmipos.checkin.action");
        intent.putExtra("sunmi_result_message", result.getStringExtra("errorMsg"));
        intent.putExtra("sunmi_result_success", success);
        return intent;
    }


    /**
     * Besides the status, refund results carry just the voucher and reference numbers; as with
     * payments, success and message are also repeated as top-level extras.
     */
    private Intent buildRefundResultIntent(Intent result) {
        int resultCode = result.getIntExtra("resultCode", -1);
        boolean success = resultCode == 0;
        RefundResult refundResult = new RefundResult();
        refundResult.setSuccess(success);
        refundResult.setMessage(result.getStringExtra("errorMsg"));

        refundResult.setVoucher(result.getStringExtra("voucherNo"));
        refundResult.setReference(result.getStringExtra("referenceNo"));
        Intent intent = new Intent("com.youzan.sunmipos.refund.today.action");
        intent.putExtra("pos_refund_today_result_key", refundResult);
        intent.putExtra("sunmi_result_message", result.getStringExtra("errorMsg"));
        intent.putExtra("sunmi_result_success", success);
        return intent;
    }


    @Override
    public void onReceive(Context context, Intent result) {
        // Null intents and any other action are ignored; the action match is case-insensitive.
        if (result == null || !"sunmi.payment.L3.RESULT".equalsIgnoreCase(result.getAction())) {
            return;
        }
        // A missing transType reads as -1, and any value other than the TransType constants
        // checked here posts nothing.
        int transType = result.getIntExtra("transType", -1);
        if (TransType.PAY == transType) {
            PayEventBus.getInstance().post(buildPayResultIntent(result));
        } else if (TransType.QUERY == transType) {
            PayEventBus.getInstance().post(buildQueryResultIntent(result));
        } else if (TransType.PRINT == transType) {
            PayEventBus.getInstance().post(buildPrintResultIntent(result));
        } else if (TransType.CHECK_IN == transType) {
            PayEventBus.getInstance().post(buildCheckinResultIntent(result));
        } else if (TransType.REFUND_TODAY == transType) {
            PayEventBus.getInstance().post(buildRefundResultIntent(result));
        }
    }
}
