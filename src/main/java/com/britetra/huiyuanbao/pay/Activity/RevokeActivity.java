/*
 * Runs a bank-card void of an earlier sale, found by the voucher number passed in the launching
 * intent. onCreate loads the merchant and terminal IDs and the stored voucher, then starts a
 * PaymentController, which calls back into the PayCallback methods here. A swiped card goes
 * straight to the host request. A chip card first collects a PIN through a PinpadSession.
 * PaymentThread builds and sends the ISO 8583 request off the main thread, and the EventBus
 * subscribers then fill the result and receipt and finish the activity. Card data is shared
 * through fields that the callbacks write and PaymentThread reads, so it must be stored before the
 * thread starts.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.CancelConfirm;
import com.britetra.huiyuanbao.pay.Bean.EventMessage;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;
import com.britetra.huiyuanbao.pay.Bean.OnecommOrderRequest;
import com.britetra.huiyuanbao.pay.Bean.PaymentEvent;
import com.britetra.huiyuanbao.pay.Bean.TradeRecorder;
import com.britetra.huiyuanbao.pay.Bean.TransactionRecord;
import com.britetra.huiyuanbao.pay.Bean.VoucherInfo;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PayCallback;
import com.britetra.huiyuanbao.pay.controller.PaymentController;
import com.britetra.huiyuanbao.pay.device.PinpadSession;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MacException;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.task.PinpadLoaderThread;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.PrefUtil;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.britetra.huiyuanbao.pay.view.ExplainPopup;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.android.eptapi.utils.g;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RevokeActivity extends BaseActivity implements PayCallback {

    private TextView voucherView, titleView;
    private FrameLayout tradeTipsLayout, pinLayout;
    private Button exitButton, explainButton, pinDeleteButton, pinConfirmButton;
    private ExplainPopup tipsPopup;
    private LinearLayout pinPanel;
    private ImageView backButton;

    private Context context;
    /**
     * Stays null when the merchant or terminal ID is missing, because onCreate then never builds
     * it; the back button and onDestroy check for null for this reason.
     */
    private PaymentController tradeHelper;
    private Pinpad pinpad;
    private PinpadSession pinpadSession;
    String receiptNote;

    /**
     * Written by the card callbacks, onCreate and setPinAndTrack2, and read by PaymentThread when
     * it builds the request; each value stays null until its source sets it.
     */
    private String track2Data, track3Data, pinData, originalSerialNo, originalDate, originalFlag,
            voucherNo, tradeMoney, cardNo, requestSerial, requestRef, traceNumber, expiryDate, cardSerialNo, terminalId, merchantId;
    private VoucherInfo voucherInfo;
    private GetCardType cardType;
    String cardIssuer;
    String receiptRef;

    private boolean dismissPending = false;
    private DecimalFormat amountFormat = new DecimalFormat("0.00");
    private final int maxRetry = 1;
    private final int timeoutSeconds = 60;

    private OnecommOrderRequest payRequest;
    /**
     * The result handed back to the caller through PayUiUtil.finishWithResult; the cancel paths,
     * the voucher-lookup paths and the EventBus subscribers all fill it.
     */
    private OnecommPayRet payRet = new OnecommPayRet();
    private String retCode;
    private Iso8583Response isoResponse;
    private LoadingDialog progressDialog;
    private String orderNum;
    private String terminalName;
    /**
     * Created on the first tips message and reused for every later tips dialog, so each new dialog
     * comes from the same builder.
     */
    AlertDialog.Builder dialogBuilder = null;
    private String notifyUrl;
    private CancelConfirm confirmCallback;
    /**
     * Created on the main thread with the activity, so the callbacks and PaymentThread post
     * numbered codes here and the views and dialogs are changed on the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Code -1 closes the progress dialog. It is null-checked here because the code can
                // arrive before onCreate has built it.
                case -1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;

                // Code 0 shows msg.obj as a 400 by 200 tips dialog that a Timer closes 2000 ms
                // later; the layout is inflated anew for each message.
                case 0:
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources.LayoutIds.dialog_tips, null);
                    if (dialogBuilder != null) {

                    } else
                        dialogBuilder = new AlertDialog.Builder(context);
                    final AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                    WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
                    attr.width = 400;
                    attr.height = 200;
                    dialog.getWindow().setAttributes(attr);
                    dialog.getWindow().setContentView(layout);
                    dialog.setCanceledOnTouchOutside(false);
                    // The Timer cancels itself after its one dismissal, so each tips dialog leaves
                    // no timer thread behind.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            dialog.dismiss();
                            timer.cancel();
                        }
                    }, 2000);

                    TextView message = (TextView) layout.findViewById(AppResources.ViewIds.msg);
                    message.setText((String) msg.obj);
                    break;

                // Code 1 hides the trade tips and shows the PIN panel, with the confirm button
                // disabled at first.
                case 1:
                    tradeTipsLayout.setVisibility(View.GONE);
                    pinPanel.setVisibility(View.VISIBLE);
                    pinLayout.setVisibility(View.VISIBLE);
                    pinDeleteButton.setVisibility(View.VISIBLE);
                    pinConfirmButton.setVisibility(View.VISIBLE);
                    pinConfirmButton.setEnabled(false);
                    break;

                // Code 2 puts msg.obj into the progress dialog and shows it. Failures are only
                // printed, so a bad message cannot stop the handler.
                case 2:
                    try {
                        progressDialog.setMessageText((String) msg.obj);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Code 3 shows msg.obj through PayUiUtil.showMessage.
                case 3:
                    PayUiUtil.showMessage(RevokeActivity.this, (String) msg.obj);
                    break;

                // Code 4 is sent only after a successful void has filled receiptData. It swaps the
                // progress dialog for a non-cancellable print prompt.
                case 4:
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否打印凭条");
                    builder.setTitle("提示");
                    builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Print job 1 for receiptData; when a job ends, an EventMessage can
                            // reach onEventMainThread(EventMessage), which offers job 2 or
                            // finishes.
                            new ReceiptPrinter().print(receiptData, RevokeActivity.this, 1);

                        }
                    });
                    builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining to print returns payRet at once.
                            PayUiUtil.finishWithResult(RevokeActivity.this, payRet);

                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();

                    break;
                // Code 5 asks whether to cancel the trade. It comes from a user cancel on the PIN
                // pad or from onConfirmCallback, and the dialog cannot be dismissed without an
                // answer.
                case 5:
                    Log.e("test-密码输入取消", "---------");
                    AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(context);
                    cancelBuilder.setMessage("是否取消交易");
                    cancelBuilder.setTitle("提示");
                    cancelBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Both answers report the choice to the CancelConfirm from
                            // onConfirmCallback, if one was given.
                            if (confirmCallback != null) {
                                confirmCallback.setCancel(true);
                            }
                            // Cancelling sets payRet to code -2, shows its message, stops the
                            // controller and reports -2 through saveTradeRecord.
                            retCode = "-2";
                            payRet.setRetCode(retCode);
                            payRet.setRetMsg(ErrorMessages.getMessage(retCode));
                            uiHandler.sendMessage(uiHandler.obtainMessage(2, ErrorMessages.getMessage(retCode)));
                            tradeHelper.stop();
                            saveTradeRecord(retCode);
                        }
                    });
                    cancelBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmCallback != null) {
                                confirmCallback.setCancel(false);
                            }
                            // Declining restarts PIN entry for the card number saved by
                            // startPinEntry. This needs pinpadSession and pendingPan to be set
                            // already.
                            pinpadSession.startPinInput(new byte[]{0x06}, pendingPan);
                        }
                    });
                    cancelBuilder.setCancelable(false);
                    cancelBuilder.create().show();
                    break;
            }
        }
    };
    /**
     * The card number from the last startPinEntry call, kept so code 5 can restart PIN entry for
     * the same card.
     */
    private String pendingPan;
    private boolean canceled = false;
    private boolean isSwipeCard = false;
    private boolean usePin = false;
    private boolean cardRead = false;
    private boolean printed = false;

    /**
     * Finds the views from the activity_revoke layout and sets the screen title; onCreate must
     * call it before it sets any listeners.
     */
    private void bindViews() {

        backButton = (ImageView) findViewById(AppResources.ViewIds.goback);
        titleView = (TextView) findViewById(AppResources.ViewIds.title_name);
        titleView.setText("银行卡撤销");

        voucherView = (TextView) findViewById(AppResources.ViewIds.voucher);
        tradeTipsLayout = (FrameLayout) findViewById(AppResources.ViewIds.trade_tips);
        explainButton = (Button) findViewById(AppResources.ViewIds.trade_explain);
        pinLayout = (FrameLayout) findViewById(AppResources.ViewIds.trade_mima);
        pinPanel = (LinearLayout) findViewById(AppResources.ViewIds.trade_mima_layout);
        pinDeleteButton = (Button) findViewById(AppResources.ViewIds.trade_mima_delete);
        pinConfirmButton = (Button) findViewById(AppResources.ViewIds.trade_mima_confirm);
        exitButton = (Button) findViewById(AppResources.ViewIds.trade_exit);
    }

    /**
     * Opens a PIN session for a chip card. pan is saved for a restart from the cancel dialog, the
     * progress dialog is closed, and usePin is set so MessageBuilder builds the request with a
     * PIN.
     */
    private void startPinEntry(final String pan) {
        pendingPan = pan;
        uiHandler.sendEmptyMessage(-1);
        usePin = true;
        // Each call makes a fresh PinpadSession, replacing any earlier one.
        pinpadSession = new PinpadSession(context) {

            @Override
            protected void onPinEntered(byte[] pin, boolean isAbandoned) {
                // An abandoned or null PIN leaves pinData null, yet the request thread still
                // starts, so the void is sent without a PIN value.
                pinData = isAbandoned || pin == null ? null : g.b(pin);
                new PaymentThread().start();
            }

            @Override
            protected void onError(int errorCode, Boolean userCanceled) {
                // Only an error the user caused opens the cancel dialog; other pad errors are
                // ignored here.
                if (userCanceled) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(5));
                }
            }

            @Override
            protected void onMessage(final String errMessage) {
            }
        };
        pinpadSession.startPinInput(new byte[]{0x06}, pan);
    }

    @Override
    public void dismissProgress() {
        uiHandler.sendEmptyMessage(-1);
    }

    @Override
    public void onCardRead(Card cardSource, Bundle bundle, GetCardType cardType) {


        this.cardType = cardType;
        switch (cardSource) {
            case SwipeCard:
                // A swiped card sends the request at once, with no PIN step and with no expiry
                // date or card serial number read from the bundle.
                isSwipeCard = true;
                cardNo = bundle.getString("PAN");
                String track3 = bundle.getString("TRACK3");
                String track2 = bundle.getString("TRACK2");
                // An empty track 3 leaves track3Data as it was, null unless set before.
                if (track3.length() != 0) {
                    // The last one or two characters are kept as a tail, so a 16-character window
                    // sits just before it. For an odd length of 37 the tail is 1 and the window is
                    // characters 20 to 35. For an even length of 38 the tail is 2 and the window
                    // is again 20 to 35.
                    int temp = track3.length() % 2 == 0 ? 2 : 1;
                    String track3Clean = track3.substring(track3.length() - (16 + temp), track3.length() - temp);
                    // Each "=" in the window becomes "D" before the text is read as hex. The bytes
                    // go to pinpad.b with 256 and 3, and the hex of its result replaces the
                    // window.
                    byte[] encrypted3 = pinpad.b(256, 3, BytesUtil.hexString2Bytes(track3Clean.replace("=", "D")));
                    String normal3Data = PayUtils.bytesToHex(encrypted3);
                    track3Data = track3.substring(0, track3.length() - (16 + temp)) + normal3Data + track3.substring(track3.length() - temp, track3.length());
                }
                int track2Tail = track2.length() % 2 == 0 ? 2 : 1;
                String track2Clean = track2.substring(track2.length() - (16 + track2Tail), track2.length() - track2Tail);
                byte[] encrypted2 = pinpad.b(256, 3, BytesUtil.hexString2Bytes(track2Clean.replace("=", "D")));
                String normal2Data = BytesUtil.bytes2HexString(encrypted2);
                // The new track is the part before the window, then the rewritten window, then the
                // kept tail. The track must have at least 17 or 18 characters, or substring
                // throws.
                track2Data = track2.substring(0, track2.length() - (16 + track2Tail)) + normal2Data + track2.substring(track2.length() - track2Tail, track2.length());
                // The fields are all set before the thread starts, since PaymentThread reads them.
                new PaymentThread().start();
                break;
            // A chip card rewrites its tracks the same way but also keeps the expiry date and card
            // serial number, and goes through PIN entry before the request is sent.
            case ICCard:

                String icTrack3 = bundle.getString("TRACK3");
                String icTrack2 = bundle.getString("TRACK2");
                if (icTrack3.length() != 0) {
                    int temp = icTrack3.length() % 2 == 0 ? 2 : 1;
                    String track3Clean = icTrack3.substring(icTrack3.length() - (16 + temp), icTrack3.length() - temp);
                    byte[] encrypted3 = pinpad.b(256, 3, BytesUtil.hexString2Bytes(track3Clean.replace("=", "D")));
                    String normal3Data = PayUtils.bytesToHex(encrypted3);
                    track3Data = icTrack3.substring(0, icTrack3.length() - (16 + temp)) + normal3Data + icTrack3.substring(icTrack3.length() - temp, icTrack3.length());
                }
                int icTrack2Tail = icTrack2.length() % 2 == 0 ? 2 : 1;
                String icTrack2Clean = icTrack2.substring(icTrack2.length() - (16 + icTrack2Tail), icTrack2.length() - icTrack2Tail);
                byte[] icEncrypted2 = pinpad.b(256, 3, BytesUtil.hexString2Bytes(icTrack2Clean.replace("=", "D")));
                String icNormal2Data = BytesUtil.bytes2HexString(icEncrypted2);
                track2Data = icTrack2.substring(0, icTrack2.length() - (16 + icTrack2Tail)) + icNormal2Data + icTrack2.substring(icTrack2.length() - icTrack2Tail, icTrack2.length());


                cardNo = bundle.getString("PAN");
                expiryDate = bundle.getString("EXPIRED_DATE");
                cardSerialNo = bundle.getString("CARD_SN");
                isSwipeCard = false;
                // The PIN flow, not this method, starts PaymentThread, from onPinEntered.
                startPinEntry(bundle.getString("PAN"));

                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmCallback(CancelConfirm callback) {
        confirmCallback = callback;
        uiHandler.sendMessage(uiHandler.obtainMessage(5));
    }

    @Override
    public void onPayResult(OnecommPayRet ret) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = ret.getRetMsg();
        uiHandler.sendMessage(msg);
        saveTradeRecord(ret.getRetCode());
    }

    @Override
    public void showTips(String tips) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 1;
        msg.obj = tips;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void setPinAndTrack2(String pinBlock, String track2) {

        pinData = pinBlock;
        track2Data = track2;
    }

    @Override
    public void showProgressMessage(String tips) {
        uiHandler.sendMessage(uiHandler.obtainMessage(2, tips));

    }


    /**
     * Reports a failed or cancelled outcome to notifyUrl with the current order, merchant,
     * terminal and amount. Any field not loaded yet is sent as null, as on the -8 path, where the
     * IDs are missing.
     */
    public void saveTradeRecord(String retCode) {
        HashMap<String, Object> trade = new HashMap<>();
        trade.put("retCode", retCode);
        trade.put("retMsg", ErrorMessages.getMessage(retCode));
        trade.put("transactionId", orderNum);
        trade.put("termNo", terminalId);
        trade.put("merchantId", merchantId);
        trade.put("tradeMoney", tradeMoney);
        TradeRecorder.getInstance(context)
                .send(notifyUrl, trade);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.LayoutIds.activity_revoke);
        bindViews();
        EventBus.getDefault().register(this);
        // The back button is the only way out during a trade, since onKeyDown swallows the
        // hardware back key. It records -2 the same way the cancel dialog does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                retCode = "-2";
                payRet.setRetCode(retCode);
                payRet.setRetMsg(ErrorMessages.getMessage(retCode));
                uiHandler.sendMessage(uiHandler.obtainMessage(2, ErrorMessages.getMessage(retCode)));
                if (tradeHelper != null) {
                    tradeHelper.stop();
                }
                saveTradeRecord(retCode);

            }
        });
        // context must be set before PrefUtil.get and every later use of context in this method.
        context = this;
        notifyUrl = (String) PrefUtil.get(context, "youzanIp",
                " http://payment-gateway.example/gw/payment/yim/yim.pay/1.0.0/notify");

        // Failures while opening or preparing the pin pad are only logged, so the trade still goes
        // on.
        pinpad = new Pinpad(1, "IPP");

        if (!pinpad.b()) {
            Log.e("test-打开Pinpad失败", Pinpad.d(pinpad.f()));
        }

        if (!pinpad.a(new com.landicorp.pinpad.f())) {
            boolean cutwork = pinpad.e();
            Log.e("test-切换工作模式", cutwork + "");
            if (!cutwork) {
                Log.e("test-切换工作模式失败", "---");
            }
        }

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        // The original request supplies the request serial and reference that are later sent in
        // PaymentThread.
        payRequest = getIntent().getParcelableExtra("revokerequest");
        voucherNo = getIntent().getStringExtra("voucher");
        orderNum = getIntent().getStringExtra("orderNum");
        payRet.setOrderNum(orderNum);
        traceNumber = TerminalConfig.getDeviceParams().get("number");
        // Without terminal parameters, a toast is shown and the IDs stay null, so the check below
        // takes the -8 path.
        if (TerminalConfig.getTerminalParams() != null) {
            HashMap params = TerminalConfig.getTerminalParams();
            merchantId = (String) params.get("merId");
            terminalId = (String) params.get("termId");
            Log.e("Test-硬件获取终端号", String.valueOf(terminalId));
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
        if (PayUtils.isEmpty(merchantId) || PayUtils.isEmpty(terminalId)) {
            payRet.setRetCode("-8");
            payRet.setRetMsg(ErrorMessages.getMessage("-8"));
            saveTradeRecord("-8");
        } else {
            voucherView.setText(voucherNo);
            // Login exceptions are only printed, so the trade is attempted even if login fails.
            try {
                com.landicorp.android.eptapi.DeviceService.login(context);
            } catch (ServiceOccupiedException e) {
                e.printStackTrace();
            } catch (ReloginException e) {
                e.printStackTrace();
            } catch (UnsupportMultiProcess unsupportMultiProcess) {
                unsupportMultiProcess.printStackTrace();
            } catch (RequestException e) {
                e.printStackTrace();
            }

            tradeHelper = new PaymentController(context, this);
            // The voucher number from the intent is looked up in the stored records. It supplies
            // the original serial number, date, amount and flag the void needs.
            voucherInfo = PayUtils.findVoucher(voucherNo, context);
            requestSerial = payRequest.getRequestSerial();
            requestRef = payRequest.getRequestRef();

            if (voucherInfo == null) {
                payRet.setRetCode("-16");
                payRet.setRetMsg(ErrorMessages.getMessage("-16"));
                uiHandler.sendMessage(uiHandler.obtainMessage(2, ErrorMessages.getMessage("-16")));
                saveTradeRecord("-16");
            } else {
                if (voucherInfo.getFlag().equals("303030303030")) { //303030303030为ASCII码000000
                    originalFlag = "";
                }

                originalSerialNo = voucherInfo.getSerialNo();
                originalDate = voucherInfo.getDate();
                tradeMoney = voucherInfo.getAmount();
                originalFlag = voucherInfo.getFlag();

                tradeHelper.setMode(11);
                // tradeMoney is parsed as an integer, so a non-numeric stored amount throws here
                // before the controller starts. Setting mode 12 after 11 leaves 12 as the mode
                // passed to start.
                Log.e("test-撤销金额", Integer.parseInt(tradeMoney) + "");

                tradeHelper.setMode(12);
                tradeHelper.start(Integer.parseInt(tradeMoney));
            }

            // The explain button shows ExplainPopup at the bottom centre of the trade tips area;
            // it is only wired when the IDs are present.
            explainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsPopup = new ExplainPopup(RevokeActivity.this);
                    tipsPopup.showAtLocation(findViewById(AppResources.ViewIds.trade_tips),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });

        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tradeHelper != null) {
            tradeHelper.stop();
        }
        EventBus.getDefault().unregister(this);
        com.landicorp.android.eptapi.DeviceService.logout();
    }


    /**
     * Sends the void to the host on its own thread, using whatever card, PIN and voucher fields
     * are set when it starts. Success goes to notifyUrl with the host's fields, and each failure
     * is reported with a code through saveTradeRecord.
     */
    class PaymentThread extends Thread {
        public void run() {
            super.run();
            uiHandler.sendMessage(uiHandler.obtainMessage(2, "消费撤销中，请稍候..."));
            Date tradeDate = new Date();
            // The last argument is passed as null, and the date is taken when the thread runs, not
            // when the card was read.
            byte[] macRequest = MessageBuilder.build(pinpad,
                    requestSerial, requestRef, cardNo, tradeMoney, tradeDate, expiryDate,
                    isSwipeCard, usePin, cardSerialNo, track2Data, track3Data, voucherNo, originalFlag, terminalId, merchantId, pinData, originalSerialNo, null);
            try {
                // The response is stored in a field because onEventMainThread(PaymentEvent) reads
                // fields 4, 11, 12, 13, 37, 38 and 41 from it.
                isoResponse = Iso8583Client.getInstance(context).send(macRequest);
                retCode = isoResponse.getRetCode();
                Log.e("pay_retCode", retCode);
                Log.i("hashmap", isoResponse.getFields().keySet().toString());
                // Host code "00" sends the fuller success record, with a masked card number; every
                // other code goes through saveTradeRecord.
                if ("00".equals(retCode)) {
                    HashMap<String, Object> notifyParams = new HashMap<>();
                    notifyParams.put("transactionId", orderNum);
                    notifyParams.put("termSerNo", isoResponse.getFields().get(11));
                    notifyParams.put("tradeMoney", isoResponse.getFields().get(4));
                    notifyParams.put("bankNo", PayUtils.maskCardNo(cardNo));
                    notifyParams.put("termNo", terminalId);
                    notifyParams.put("merchantId", merchantId);
                    final Calendar calendar = Calendar.getInstance();
                    final int year = calendar.get(Calendar.YEAR);//获取年
                    String time = (String) isoResponse.getFields().get(12);
                    String date = (String) isoResponse.getFields().get(13);
                    // Field 13 is split as two-digit month and day, and field 12 as hours, minutes
                    // and seconds, with the device's current year in front. For example, "0102"
                    // and "093005" give "Y/01/02 09:30:05".
                    String payTime = year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " " + String.format("%s:%s:%s", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6));
                    notifyParams.put("payTime", payTime);
                    notifyParams.put("retCode", retCode);
                    notifyParams.put("retMsg", ErrorMessages.getMessage(retCode));
                    String field63 = (String) isoResponse.getFields().get(63);
                    // The issuer is sent, and kept in cardIssuer for payRet, only when field 44 is
                    // not empty.
                    if (!PayUtils.isEmpty((String) isoResponse.getFields().get(44))) {
                        cardIssuer = (String) isoResponse.getFields().get(44);
                        notifyParams.put("cardIssuer", isoResponse.getFields().get(44));
                    }
                    TradeRecorder.getInstance(context)
                            .send(notifyUrl, notifyParams);
                } else {
                    // Codes "K3" and "A0" also start a PinpadLoaderThread on the same pin pad
                    // before the failure is recorded.
                    if ("K3".equals(retCode) || "A0".equals(retCode)) {
                        PinpadLoaderThread pinpadLoader = new PinpadLoaderThread(pinpad, context);
                        pinpadLoader.start();
                        saveTradeRecord(retCode);
                    } else {
                        saveTradeRecord(retCode);
                    }

                }

            } catch (MacException e) {
                e.printStackTrace();
                Log.e("终端mac验证错误", "22");
                // A MacException is reported as -17.
                retCode = "-17";
                saveTradeRecord(retCode);

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("交易超时", "22");
                // A socket timeout is reported as -15 and also closes the activity without setting
                // payRet.
                retCode = "-15";
                saveTradeRecord(retCode);
                finish();
            } catch (Exception e) {
                // Any other failure, including missing response fields, is reported as -12.
                e.printStackTrace();
                saveTradeRecord("-12");
            } finally {
                // The progress dialog is closed here only when dismissPending is true.
                if (dismissPending) {
                    uiHandler.sendEmptyMessage(-1);
                }
            }
        }

    }

    @Subscribe
    public void onEventMainThread(PaymentEvent event) {
        if (event.isSuccess()) {
            payRet.setSuccess(true);
            if ("00".equals(event.getRetCode())) {
                Log.e("test-收到支付后台返回", event.getMessage());
                // Field 4 is read as an amount in minor units and divided by 100, so
                // "000000001250" becomes 12.5. The receipt then shows "-12.5".
                double tmpMoney = Double.parseDouble((String) isoResponse.getFields().get(4)) / 100.00;
                payRet.setSerialNo((String) isoResponse.getFields().get(11));
                payRet.setCardNo(cardNo);
                payRet.setAmount(tmpMoney);
                // retCode is the value PaymentThread stored from the host response, not the
                // event's code.
                payRet.setRetCode(retCode);
                payRet.setRetMsg(ErrorMessages.getMessage(retCode));
                payRet.setTerminalNo((String) isoResponse.getFields().get(41));
                payRet.setTradeTime((String) isoResponse.getFields().get(13)
                        + " " + (String) isoResponse.getFields().get(12));
                if (!PayUtils.isEmpty(cardIssuer)) {
                    payRet.setCardIssuer(cardIssuer);
                }
                if (!PayUtils.isEmpty(receiptNote)) {
                    payRet.setNote(receiptNote);
                }
                if (!PayUtils.isEmpty(receiptRef)) {
                    payRet.setRef(receiptRef);
                }
                // receiptData must be complete before code 4 is sent, because both print buttons
                // read it.
                receiptData.setMerchantNo(merchantId);//商户号
                receiptData.setMerchantName("");//商户名称
                receiptData.setTerminalNo(terminalId);//终端号
                receiptData.setCardNo(PayUtils.maskCardNo(cardNo));//卡号
                receiptData.setTradeType("消费撤销(VOID)");//交易类型
                receiptData.setInstitution(terminalName);//机构信息
                receiptData.setSerialNo((String) isoResponse.getFields().get(11));//流水号
                receiptData.setExpiryDate(expiryDate);
                final Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);//获取年
                String time = (String) isoResponse.getFields().get(12);
                String date = (String) isoResponse.getFields().get(13);
                // The same date and time layout as the success record in PaymentThread.
                String receiptTime = year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " " + String.format("%s:%s:%s", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6));
                receiptData.setDateTime(receiptTime);//日期时间
                receiptData.setAmount("-" + tmpMoney);//交易金额
                receiptData.setVoucherNo(voucherNo);//凭证号
                String field37 = (String) isoResponse.getFields().get(37);
                // Field 37 must be present, or this line throws; field 38 is checked first and
                // left null when absent.
                receiptData.setRefNo(new String(PayUtils.decodeBytes(field37.getBytes())));//参考号
                receiptData.setTraceNo(traceNumber);//系统跟踪号
                receiptData.setOperatorNo("");//操作员工号
                receiptData.setAccount("");//账号
                receiptData.setCardType(cardType);//交易方式
                if (isoResponse.getFields().containsKey(38)) {//授权码
                    receiptData.setAuthCode(new String(PayUtils.decodeBytes(((String) isoResponse.getFields().get(38)).getBytes())));
                } else {
                    receiptData.setAuthCode(null);
                }
                receiptData.setCardSerialNo(cardSerialNo);

                uiHandler.sendEmptyMessage(4);
            } else {
                // An event marked successful but with another code still returns, with that code
                // and its message.
                payRet.setRetCode(event.getRetCode());
                payRet.setRetMsg(ErrorMessages.getMessage(event.getRetCode()));
                uiHandler.sendEmptyMessage(-1);
                PayUiUtil.finishWithResult(RevokeActivity.this, payRet);
            }
        } else {
            payRet.setSuccess(false);
            payRet.setRetCode(event.getRetCode());
            payRet.setRetMsg(ErrorMessages.getMessage(event.getRetCode()));
            uiHandler.sendEmptyMessage(-1);
            PayUiUtil.finishWithResult(RevokeActivity.this, payRet);
        }

    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // Type 1 offers print job 2 for the same receiptData. Any other type returns payRet at
        // once.
        if (event.getType() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("提示");
            builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new ReceiptPrinter().print(receiptData, RevokeActivity.this, 2);

                }
            });
            builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayUiUtil.finishWithResult(RevokeActivity.this, payRet);

                }
            });
            builder.setCancelable(false);
            builder.create().show();
        } else {
            PayUiUtil.finishWithResult(RevokeActivity.this, payRet);
        }

    }

    /**
     * Filled only by the success branch of onEventMainThread(PaymentEvent), and read by both print
     * calls.
     */
    final TransactionRecord receiptData = new TransactionRecord();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
