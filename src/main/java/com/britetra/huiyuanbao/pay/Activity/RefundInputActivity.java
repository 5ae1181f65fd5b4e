/*
 * Collects a refund's voucher number, original date and amount, sends an ISO 8583 refund request
 * on a background thread, and turns the reply into a result for the caller and an optional printed
 * receipt. onCreate reads the RefundInfo extra, the terminal ids and the notify address, and wires
 * the confirm button only when both merchant and terminal ids are present. SendRefundThread stores
 * the response and error code in fields and reports them through TradeRecorder. The activity then
 * waits for a PaymentEvent on EventBus, whose handler reads the stored response to fill payResult
 * and the receipt. All UI work started from the thread goes through uiHandler's message codes.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.Bean.EventMessage;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;
import com.britetra.huiyuanbao.pay.Bean.PaymentEvent;
import com.britetra.huiyuanbao.pay.Bean.RefundInfo;
import com.britetra.huiyuanbao.pay.Bean.TradeRecorder;
import com.britetra.huiyuanbao.pay.Bean.TransactionRecord;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MacException;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.task.PinpadLoaderThread;
import com.britetra.huiyuanbao.pay.util.EditTextUtil;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.PrefUtil;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.pinpad.Pinpad;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered with EventBus from onCreate until onDestroy, so both onEventMainThread overloads
 * receive events only while this screen exists.
 */
public class RefundInputActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private EditText voucherInput;
    private EditText dateInput;
    private EditText moneyInput;
    private Button confirmButton;
    private String refundDate;
    private String voucherNo;
    private String moneyText;
    private String termNo;
    private String merchantId;
    private String amountFen;//消费金额分为单位
    private GetCardType cardType;
    private String bankNo;
    private String referenceNo;
    private String transDate;
    private String traceNo;
    private String errorCode;
    private String track2;
    private String track3;
    /**
     * Result handed back through PayUiUtil.returnResult; loadRefundInfo sets its transaction id,
     * onCreate may set the -8 code, and the PaymentEvent handler sets the rest.
     */
    private OnecommPayRet payResult = new OnecommPayRet();
    /**
     * Filled only in the successful branch of the PaymentEvent handler and printed from the
     * dialogs of message 4 and of the EventMessage handler.
     */
    final TransactionRecord receipt = new TransactionRecord();
    private String transactionId;
    private String cardIssuer;
    private String authCode, settleDate;
    private String notifyUrl;
    private String tradeType;
    private String batchNo;
    private boolean isDebit;
    private boolean needSignature;
    private String cardNumber;
    /**
     * Written by SendRefundThread and read on the main thread by the PaymentEvent handler, so a
     * "00" event is only usable after a send has stored a response here.
     */
    private Iso8583Response response;
    private LoadingDialog progressDialog;
    private Context context;
    private String orderNo;
    private RefundInfo refundInfo;
    private Pinpad pinpad;
    /**
     * Set by the first message 0 and never cleared, so only the first message 0 shows a tip dialog
     * and later ones break out early.
     */
    AlertDialog.Builder dialogBuilder = null;
    /**
     * Message codes: 0 shows a tip dialog that closes itself, 2 shows the loading dialog with
     * msg.obj as text, -1 hides it, 3 shows a short tip, 4 hides it and asks whether to print.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    final RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources.LayoutIds.dialog_tips, null);

                    if (dialogBuilder == null) {
                        dialogBuilder = new android.app.AlertDialog.Builder(context);
                    } else {
                        break;
                    }
                    final android.app.AlertDialog dialog = dialogBuilder.create();
                    dialog.show();

                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = 400;
                    params.height = 200;
                    dialog.getWindow().setAttributes(params);
                    dialog.getWindow().setContentView(view);
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog is dismissed 5000 ms after showing, and the timer then cancels
                    // its own thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            timer.cancel();
                        }
                    }, 5000);
                    // Senders of messages 0, 2 and 3 must put a String in msg.obj, because each
                    // case casts it.
                    TextView msgText = (TextView) view.findViewById(AppResources.ViewIds.msg);
                    msgText.setText((String) msg.obj);
                    break;
                case 2:
                    try {
                        progressDialog.setMessageText((String) msg.obj);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 3:
                    PayUiUtil.showTip(RefundInputActivity.this, (String) msg.obj);
                    break;
                case 4:
                    // Unlike case -1 this does not check for null; progressDialog is created in
                    // onCreate before the confirm button can start a send.
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否打印凭条");
                    builder.setTitle("提示");
                    builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the "不打印" choice returns payResult directly; the "打印" choice
                            // leaves the next step to the printing path and the EventMessage
                            // handler.
                            new ReceiptPrinter().print(receipt, RefundInputActivity.this, 1);
                        }
                    });
                    builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PayUiUtil.returnResult(RefundInputActivity.this, payResult);
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    break;
            }
        }
    };

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(AppResources.ViewIds.activity_refund_input);
        voucherInput = (EditText) findViewById(AppResources.ViewIds.refund_voucher);
        dateInput = (EditText) findViewById(AppResources.ViewIds.refund_date);
        moneyInput = (EditText) findViewById(AppResources.ViewIds.refund_money);
        confirmButton = (Button) findViewById(AppResources.ViewIds.confirm2);
        EditTextUtil.limitMoneyInput(moneyInput);
    }

    /**
     * Copies the original transaction's fields from refundInfo, so onCreate must read the intent
     * extra before calling this.
     */
    public void loadRefundInfo() {
        batchNo = refundInfo.getBatchNo();
        transDate = refundInfo.getTransDate();
        bankNo = refundInfo.getBankNo();
        traceNo = refundInfo.getTraceNo();
        referenceNo = refundInfo.getReferenceNo();
        tradeType = refundInfo.getTradeType();
        track2 = refundInfo.getTrack2();
        track3 = refundInfo.getTrack3();
        isDebit = refundInfo.isDebit();
        needSignature = refundInfo.isNeedSignature();
        cardType = refundInfo.getCardType();
        transactionId = refundInfo.getTransactionId();
        payResult.setTransactionId(refundInfo.getTransactionId());
    }

    /**
     * 存储消费流水信息
     */
    public void saveTransaction(String errorCode) {
        // 保存交易流水
        HashMap<String, Object> ret = new HashMap<>();
        // Reports a failed or aborted refund with only the code, its message and the ids, unlike
        // the fuller success report in SendRefundThread; callers pass host codes other than "00"
        // or the local codes -8, -12, -15 and -17.
        ret.put("retCode", errorCode);
        ret.put("retMsg", ErrorMessages.getMessage(errorCode));
        ret.put("transactionId", transactionId);
        ret.put("termNo", termNo);
        ret.put("merchantId", merchantId);
        TradeRecorder.getInstance(context).report(notifyUrl, ret);
    }


    /**
     * Runs the network exchange off the main thread: it shows the loading dialog through
     * uiHandler, sends the built message, keeps response and errorCode in fields, then reports
     * success or failure to notifyUrl.
     */
    class SendRefundThread extends Thread {
        @Override
        public void run() {
            super.run();
            uiHandler.sendMessage(uiHandler.obtainMessage(2, "消费退货中，请稍候..."));
            // Arguments come from the original transaction (loadRefundInfo), the terminal ids
            // (onCreate) and the three values read in onClick.
            byte[] send = MessageBuilder.buildRefund(pinpad, bankNo, amountFen, transDate, batchNo, merchantId, termNo, tradeType, track2, track3, traceNo, referenceNo, "000001", voucherNo, refundDate, needSignature, isDebit, false);
            try {
                // A reply that fails MAC checking arrives as MacException and a timeout as
                // SocketTimeoutException, each caught below with its own code.
                response = Iso8583Client.getInstance(context).send(send);
                errorCode = response.getRetCode();

                Log.e("pay_retCode", errorCode);
                Log.i("hashmap", response.getFields().keySet().toString());
                // Only "00" counts as approved and gets the full report, with the card number
                // masked by PayUtils.maskCardNo.
                if ("00".equals(errorCode)) {
                    HashMap<String, Object> ret = new HashMap<>();
                    ret.put("transactionId", transactionId);
                    ret.put("termSerNo", response.getFields().get(11));
                    ret.put("tradeMoney", response.getFields().get(4));
                    ret.put("bankNo", PayUtils.maskCardNo(bankNo));
                    ret.put("termNo", termNo);
                    ret.put("merchantId", merchantId);

                    // Fields 13 and 12 carry no year, so the current year is prefixed: date "0315"
                    // and time "142530" become "<current year>/03/15 14:25:30".
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    String time = (String) response.getFields().get(12);
                    String date = (String) response.getFields().get(13);
                    String tradeTime = year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " "
                            + String.format("%s:%s:%s", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6));
                    ret.put("payTime", tradeTime);

                    ret.put("retCode", errorCode);
                    ret.put("retMsg", ErrorMessages.getMessage(errorCode));
                    // Field 44 is reported only when non-empty, and is kept in cardIssuer so the
                    // PaymentEvent handler can copy it into payResult.
                    if (!PayUtils.isEmpty((String) response.getFields().get(44))) {
                        cardIssuer = (String) response.getFields().get(44);
                        ret.put("cardIssuer", response.getFields().get(44));
                    }
                    TradeRecorder.getInstance(context).report(notifyUrl, ret);
                } else if ("K3".equals(errorCode) || "A0".equals(errorCode)) {
                    new PinpadLoaderThread(pinpad, context).start();
                    saveTransaction(errorCode);
                } else {
                    saveTransaction(errorCode);
                }
            } catch (MacException e) {
                e.printStackTrace();
                Log.e("终端mac验证错误", "22");
                // Local codes stand in for failures that have no host code: -17 here, -15 on
                // timeout and -12 for any other exception.
                errorCode = "-17";
                saveTransaction(errorCode);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("交易超时", "22");
                errorCode = "-15";
                saveTransaction(errorCode);
                // Only the timeout path closes the screen itself; every other failure leaves it
                // open with the button still off until a PaymentEvent arrives.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                saveTransaction("-12");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // A tap that comes while a refund is being sent (the button is off, see below) sends nothing.
        if (!confirmButton.isEnabled()) {
            return;
        }
        // Date and voucher are sent exactly as typed, with no format or emptiness check.
        refundDate = dateInput.getText().toString();
        voucherNo = voucherInput.getText().toString();
        moneyText = moneyInput.getText().toString();
        // The field takes only digits and one dot, so an empty field and a lone dot are the only
        // entries parseDouble cannot read; they are asked for again instead of sent.
        if (PayUtils.isEmpty(moneyText) || ".".equals(moneyText)) {
            PayUiUtil.showTip(this, "请输入金额");
            return;
        }
        // Turns yuan into fen, so 12.34 becomes about 1234 before formatting.
        amountFen = PayUtils.formatAmount((Double.parseDouble(moneyText)) * 100f);
        // Off until the send's report comes back.
        confirmButton.setEnabled(false);
        // The thread reads refundDate, voucherNo and amountFen from fields, so they must be set
        // before it starts.
        new SendRefundThread().start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_refund_input);
        initViews();
        // Set after initViews but before any dialog, handler message or TradeRecorder call can use
        // it.
        context = this;
        // A value stored under this preference key overrides the default notify address.
        notifyUrl = (String) PrefUtil.getValue(context, "youzanIp", " http://payment-gateway.example/gw/payment/yim/yim.pay/1.0.0/notify");
        // The pinpad setup results below are only logged; the screen goes on even when opening or
        // switching fails.
        pinpad = new Pinpad(1, "IPP");
        boolean result = pinpad.b();
        // Unregistered in onDestroy; without it neither event handler would run.
        EventBus.getDefault().register(this);
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        if (result == false) {
            int errCode = pinpad.f();
            Log.e("test-打开Pinpad失败", Pinpad.d(errCode));
        }

        if (!pinpad.a(new com.landicorp.pinpad.f())) {
            boolean flag = pinpad.e();
            Log.e("test-切换工作模式", "" + flag);
            if (!flag) {
                Log.e("test-切换工作模式失败", "---");
            }
        }

        // Every login failure is only printed, and setup continues as if the login succeeded.
        try {
            DeviceService.login(context);
        } catch (ServiceOccupiedException e) {
            e.printStackTrace();
        } catch (ReloginException e) {
            e.printStackTrace();
        } catch (UnsupportMultiProcess unsupportMultiProcess) {
            unsupportMultiProcess.printStackTrace();
        } catch (RequestException e) {
            e.printStackTrace();
        }
        // The caller must put a RefundInfo under "refundInfo"; loadRefundInfo reads it right away.
        refundInfo = (RefundInfo) getIntent().getSerializableExtra("refundInfo");
        loadRefundInfo();
        // 获取卡号
        cardNumber = TerminalConfig.getDeviceInfo().get("number");
        // Merchant and terminal ids come from "merId" and "termId" of the terminal info; when it
        // is null only a toast is shown and the ids stay null.
        if (TerminalConfig.getTerminalInfo() != null) {
            HashMap terminalInfo = TerminalConfig.getTerminalInfo();
            merchantId = (String) terminalInfo.get("merId");
            termNo = (String) terminalInfo.get("termId");
            Log.e("Test-硬件获取终端号", termNo);
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
        // With either id missing, -8 is stored in payResult and reported, and the button is never
        // given its listener, so the screen stays open but cannot send.
        if (PayUtils.isEmpty(merchantId) || PayUtils.isEmpty(termNo)) {
            payResult.setRetCode("-8");
            payResult.setRetMsg(ErrorMessages.getMessage("-8"));
            saveTransaction("-8");
        } else {
            confirmButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration and the device login made in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DeviceService.logout();
    }

    @Subscribe
    public void onEventMainThread(PaymentEvent event) {
        confirmButton.setEnabled(true);
        if (event.isSuccess() == true) {
            payResult.setSuccess(true);
            if ("00".equals(event.getRetCode())) {
                //成功
                Log.e("test-收到支付后台返回", event.getRetMsg());
                // Field 4 holds the amount in fen, so "000000001234" parses to 1234 and becomes
                // 12.34 yuan.
                double amount = Double.parseDouble((String) response.getFields().get(4)) / 100f;
                payResult.setAmount(amount);
                payResult.setTraceNo((String) response.getFields().get(11));
                payResult.setBankNo(bankNo);
                payResult.setRetCode(errorCode);
                payResult.setRetMsg(ErrorMessages.getMessage(errorCode));
                payResult.setTerminalId((String) response.getFields().get(41));
                // Trade time here is raw field 13, a space, then field 12, e.g. "0315 142530",
                // unlike the formatted time on the receipt below.
                payResult.setTradeTime((String) response.getFields().get(13) + " " + (String) response.getFields().get(12));
                if (!PayUtils.isEmpty(cardIssuer)) {
                    payResult.setCardIssuer(cardIssuer);
                }
                if (!PayUtils.isEmpty(authCode)) {
                    payResult.setAuthCode(authCode);
                }
                if (!PayUtils.isEmpty(settleDate)) {
                    payResult.setSettleDate(settleDate);
                }
                receipt.setMerchantId(merchantId);
                receipt.setMerchantName("");
                receipt.setTerminalId(termNo);
                String bankNumber = PayUtils.maskCardNo(bankNo);
                receipt.setBankNo(bankNumber);
                receipt.setTransType("退货(REFUND)");
                receipt.setOrderNo(orderNo);
                receipt.setTraceNo((String) response.getFields().get(11));
                receipt.setOriginalTraceNo(traceNo);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                String time = (String) response.getFields().get(12);
                String date = (String) response.getFields().get(13);
                String tradeTime = year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " "
                        + String.format("%s:%s:%s", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6));
                receipt.setTradeTime(tradeTime);
                // The minus sign marks the refund on the receipt, so 12.34 prints as "-12.34".
                receipt.setAmount("-" + amount);
                receipt.setVoucherNo((String) response.getFields().get(11));
                // Fields 37 and 38 pass through PayUtils.decodeBytes before storing; field 38 is
                // optional and the auth code falls back to null.
                receipt.setReferenceNo(new String(PayUtils.decodeBytes(((String) response.getFields().get(37)).getBytes())));
                receipt.setCardNumber(cardNumber);
                receipt.setIssuingBank("");
                receipt.setAcquiringBank("");
                receipt.setCardType(cardType);
                if (response.getFields().containsKey(38)) {
                    receipt.setAuthCode(new String(PayUtils.decodeBytes(((String) response.getFields().get(38)).getBytes())));
                } else {
                    receipt.setAuthCode(null);
                }
                receipt.setOriginalReferenceNo(referenceNo);
                // Message 4 asks whether to print; the result is returned from that dialog or the
                // later EventMessage, not here.
                uiHandler.sendEmptyMessage(4);

            } else {
                //失败
                payResult.setRetCode(event.getRetCode());
                // An event marked successful but with a code other than "00" keeps success true
                // yet returns the event's failure code.
                payResult.setRetMsg(ErrorMessages.getMessage(event.getRetCode()));
                uiHandler.sendEmptyMessage(-1);
                PayUiUtil.returnResult(this, payResult);
            }
        } else {
            // A failed event always hides the loading dialog and ends the screen with payResult.
            payResult.setSuccess(false);
            payResult.setRetCode(event.getRetCode());
            payResult.setRetMsg(ErrorMessages.getMessage(event.getRetCode()));
            uiHandler.sendEmptyMessage(-1);
            PayUiUtil.returnResult(this, payResult);
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        if (message.getType() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("提示");
            builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new ReceiptPrinter().print(receipt, RefundInputActivity.this, 2);
                }
            });
            builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayUiUtil.returnResult(RefundInputActivity.this, payResult);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        } else {
            PayUiUtil.returnResult(this, payResult);
        }
    }
}
