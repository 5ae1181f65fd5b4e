/*
 * Shows a card-payment screen for the PayRequest passed in the launching intent, starts a card
 * swipe through CardSwipeController and SwipeManager, and turns the outcome into a PayResult.
 * onCreate hands one IsoMessage to the SwipeManager, and onEventMainThread later reads that
 * message's fields when a CardEvent arrives on the EventBus. The controller reports progress back
 * through the Handler, whose message codes show or dismiss the loading dialog, open confirm and
 * failure dialogs, or show a timed tip. On a response the result is saved, returned to the caller
 * through setResult and shown through ResultNavigator.
 */
package com.youzan.pay.channel_sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.pay.channel_sdk.R;
import com.youzan.pay.channel_sdk._8583.IsoCodes;
import com.youzan.pay.channel_sdk._8583.IsoMessage;
import com.youzan.pay.channel_sdk.swipe.CardSwipeController;
import com.youzan.pay.channel_sdk.swipe.SwipeManager;
import com.youzan.pay.channel_sdk.bean.CardEvent;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.PayResult;
import com.youzan.pay.channel_sdk.bean.PrintInfo;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;
import com.youzan.pay.channel_sdk.util.CryptoUtils;
import com.youzan.pay.channel_sdk.util.HttpClient;
import com.youzan.pay.channel_sdk.util.Logger;
import com.youzan.pay.channel_sdk.util.PrefsUtil;
import com.youzan.pay.channel_sdk.util.ResultNavigator;
import com.youzan.pay.channel_sdk.util.StringChecks;
import com.youzan.pay.channel_sdk.widget.LoadingDialog;
import com.youzan.pay.channel_sdk.service.PayService;

import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TradeSwipeCardActivity extends AppCompatActivity {

    private Context context;
    private PayRequest payRequest;
    private CardSwipeController cardSwipeController;
    private LoadingDialog progressDialog;

    private ImageView goBackView;
    private TextView mountView;
    private TextView tradeAmountView;
    private TextView showMoneyView;
    private TextView discountStyleView;
    private TextView discountMoneyView;
    private TextView orderNumView;

    /**
     * Created lazily by handler case 0 and then kept, so every later tip dialog is built from this
     * same builder.
     */
    AlertDialog.Builder alertBuilder = null;

    /**
     * One PayResult and one PrintInfo per activity, filled in place by the event handler and the
     * failure dialog; a second event overwrites values from the first.
     */
    PayResult payResult = new PayResult();
    PrintInfo printInfo = new PrintInfo();
    /**
     * Built in onCreate and shared with swipeManager; its fields map is keyed by ISO 8583 field
     * number and is read once a response arrives.
     */
    IsoMessage isoMessage;

    SwipeManager swipeManager;

    /**
     * Only null or empty input is replaced, by "0.00"; any other text is shown unchanged, so
     * "12.5" stays "12.5" with no rounding or padding.
     */
    private String formatAmount(String money) {
        return StringChecks.isEmpty(money) ? "0.00" : money;
    }

    private void initViews() {
        goBackView = (ImageView) findViewById(R.Ids.goback);
        // The back button stops the swipe through the controller before closing the screen.
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardSwipeController.stop();
                finish();
            }
        });
        tradeAmountView = (TextView) findViewById(R.Ids.trade_amount);
        mountView = (TextView) findViewById(R.Ids.mount);
        showMoneyView = (TextView) findViewById(R.Ids.showMoney);
        discountStyleView = (TextView) findViewById(R.Ids.discountStyle);
        discountMoneyView = (TextView) findViewById(R.Ids.discountMoney);
        orderNumView = (TextView) findViewById(R.Ids.orderNumText);

        // Every label reads from payRequest, so onCreate must set it before calling this; only the
        // total and discount get the "¥" prefix.
        tradeAmountView.setText(formatAmount(payRequest.getAmountYuan()));
        mountView.setText(payRequest.getNumber());
        orderNumView.setText(payRequest.getOrderNum());
        showMoneyView.setText("¥" + formatAmount(payRequest.getTotalMoney()));
        discountStyleView.setText(payRequest.getDiscountStyle());
        discountMoneyView.setText("¥" + formatAmount(payRequest.getDiscountMoney()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isoMessage = new IsoMessage();
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.Layouts.trade_swipe_card);

        // The request arrives as a Parcelable under the key "request" and must be read before
        // initViews and the swipe setup, which both use it.
        payRequest = getIntent().getParcelableExtra("request");
        progressDialog = new LoadingDialog(this, 0);
        progressDialog.setCancelable(false);
        initViews();

        // The swipe manager gets the context, the shared IsoMessage and the merchant and terminal
        // ids before startSwipe; the controller gets the handler it uses to post progress
        // messages.
        swipeManager = new SwipeManager();
        swipeManager.setContext(context);
        swipeManager.setIsoMessage(isoMessage);
        cardSwipeController = new CardSwipeController(this, handler, payRequest);
        cardSwipeController.setSwipeManager(swipeManager);
        swipeManager.setMchId(payRequest.getMchId());
        swipeManager.setTermId(payRequest.getTermId());
        // The amount is narrowed with intValue, which drops any fraction, so 1999.7 would start a
        // swipe for 1999.
        cardSwipeController.startSwipe(payRequest.getAmount().intValue());
        // Registration happens here and unregistration in onDestroy, so a CardEvent posted while
        // the activity is paused is still delivered to this instance.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(CardEvent event) {
        Logger.d("acme-pos", "result code:" + event.getCode());
        Logger.d("acme-pos", "result desc:" + IsoCodes.getDescription(event.getCode()));
        // Three outcomes: a response with code "00" is a sale, a response with any other code is a
        // failure described by IsoCodes, and no response at all is reported as "-19".
        if (event.isResponded()) {
            if ("00".equals(event.getCode())) {
                payResult.setRetCode("00");
                payResult.setOrderNum(swipeManager.getCardInfo().getString("orderNum"));
                // Field 11 is copied as the trace number.
                payResult.setTraceNo(isoMessage.getFields().get(11));
                // field 4 holds the amount in cents
                double result = Double.parseDouble(isoMessage.getFields().get(4));
                // For example, a field 4 of "000000001250" parses to 1250.0 and divides to 12.5,
                // which is later printed as "12.5" through money + "".
                double money = result / 100;
                payResult.setAmount(money);
                payResult.setCardNo(swipeManager.getCardNo());
                String respDesc = null;
                // Field 44 goes into the additional response only when it is non-empty, while
                // setResponseData below copies it unconditionally.
                if (!CryptoUtils.isEmpty(isoMessage.getFields().get(44))) {
                    respDesc = isoMessage.getFields().get(44);
                }
                if (!CryptoUtils.isEmpty(respDesc)) {
                    payResult.setAdditionalResponse(respDesc);
                }
                if (!CryptoUtils.isEmpty(swipeManager.getVoucherNo())) {
                    payResult.setVoucherNo(swipeManager.getVoucherNo());
                }
                // Trade time joins field 13, month and day, with field 12, hours, minutes and
                // seconds, with no separator.
                payResult.setTradeTime(isoMessage.getFields().get(13) + isoMessage.getFields().get(12));
                if (!CryptoUtils.isEmpty(swipeManager.getSerialNo())) {
                    payResult.setSerialNo(swipeManager.getSerialNo());
                }
                payResult.setTerminalId(isoMessage.getFields().get(41));
                payResult.setResponseData(isoMessage.getFields().get(44));

                printInfo.setIssuerBank(swipeManager.getIssuerBank());
                printInfo.setCardNo(CryptoUtils.maskCardNo(swipeManager.getCardNo()));
                printInfo.setExpiredDate(swipeManager.getCardInfo().getString("EXPIRED_DATE"));
                printInfo.setMerchantNo(ChannelConfig.getInstance().getMerchantNo(context));
                printInfo.setAmount(money + "");
                printInfo.setReferenceNo(new String(CryptoUtils.decode(swipeManager.getReferenceNo().getBytes())));
                printInfo.setTradeTypeCode("01");
                printInfo.setTradeTypeName("消费(SALE)");
                printInfo.setAcquirerBank(swipeManager.getAcquirerBank());
                // Field 13 has no year, so the device's current year is put in front; date "0315"
                // and time "142530" become the current year followed by "/03/15 14:25:30".
                int year = Calendar.getInstance().get(Calendar.YEAR);
                String times = isoMessage.getFields().get(12);
                String date = isoMessage.getFields().get(13);
                String tradeTime = year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " " + String.format("%s:%s:%s", times.substring(0, 2), times.substring(2, 4), times.substring(4, 6));
                printInfo.setTradeTime(tradeTime);
                // The auth code is decoded from field 38 only when that field is present;
                // otherwise it is cleared to null.
                if (isoMessage.getFields().containsKey(38)) {
                    String mNum = new String(CryptoUtils.decode(isoMessage.getFields().get(38).getBytes()));
                    printInfo.setAuthCode(mNum);
                } else {
                    printInfo.setAuthCode(null);
                }
                printInfo.setRemark("");
                printInfo.setExtraRemark("");

                // The merchant number set here is replaced again further down, so the printed
                // value is the one from ChannelConfig.
                printInfo.setMerchantNo(swipeManager.getMerchantNo());
                printInfo.setTerminalNo(swipeManager.getTerminalNo());
                printInfo.setBatchNo(swipeManager.getBatchNo());
                printInfo.setField61(swipeManager.getField61());
                printInfo.setField63(swipeManager.getField63());
                printInfo.setMac(swipeManager.getMac());
                printInfo.setTwoBytes(swipeManager.getTwoBytes());
                printInfo.setTermId(payRequest.getTermId());
                printInfo.setMchId(payRequest.getMchId());
                printInfo.setMerchantNo(ChannelConfig.getInstance().getMerchantNo(context));
                // Handler case 4 dismisses the loading dialog before the result is saved and
                // shown.
                handler.sendEmptyMessage(4);
                payResult.setPrintInfo(printInfo);
                PayService.getInstance().savePayResult(payResult, ChannelConfig.getInstance().getUserId(context));

                // The result is added under "result" to the same intent that launched the activity
                // and returned with RESULT_OK; that intent already has extras because it carried
                // "request".
                Intent data = getIntent();
                Bundle bundle = data.getExtras();
                bundle.putParcelable("result", payResult);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);

                ResultNavigator.showResult(((Activity) context), payResult);
            } else {
                // On failure the code and its IsoCodes description are recorded, and case -1
                // dismisses the loading dialog before the result screen opens.
                payResult.setRetCode(event.getCode());
                payResult.setRetMsg(IsoCodes.getDescription(event.getCode()));
                handler.sendEmptyMessage(-1);
                Logger.e("acme-pos", "交易失败");
                ResultNavigator.showResult(((Activity) context), payResult);
            }
        } else {
            Logger.e("testActivity-未收到后台响应", "----------");
            // "-19" marks a request that got no reply from the backend, and its text also comes
            // from IsoCodes.
            payResult.setRetCode("-19");
            payResult.setRetMsg(IsoCodes.getDescription("-19"));
            handler.sendEmptyMessage(-1);
            ResultNavigator.showResult(((Activity) context), payResult);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregistering here pairs with the registration in onCreate, so the bus stops delivering
     * CardEvents to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the controller's messages by code in what: 1 toasts about the PIN keypad, 2 shows
     * the loading dialog with msg.obj as its text, -1 and 4 dismiss it, 5 asks whether to cancel,
     * 3 shows the failure dialog, and 0 shows a two-second tip.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int result = msg.arg1;
            switch (msg.what) {
                case 1:
                    Toast.makeText(TradeSwipeCardActivity.this, "密码键盘软键盘", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Any exception from setting the text or showing the dialog is printed and
                    // otherwise ignored, so a failed show does not stop the handler.
                    try {
                        progressDialog.setTipText((String) msg.obj);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Only this case checks for null; case 4 calls dismiss directly.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 4:
                    progressDialog.dismiss();
                    break;
                case 5:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否取消交易");
                    builder.setTitle("提示");
                    // "Yes" only closes the loading dialog; "No" resumes the swipe through
                    // swipeManager with this same handler.
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            swipeManager.resumeSwipe(handler);
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    break;
                case 3:
                    AlertDialog.Builder alertBuilder1 = new AlertDialog.Builder(context);
                    alertBuilder1.setMessage("交易失败");
                    alertBuilder1.setTitle("提示");
                    // For case 3, msg.obj must be a Map holding "retCode"; after "return", the TL
                    // channel shows that code locally, and any other channel posts the whole map
                    // to the address stored in preferences under "youzanIp", or to the default
                    // given there.
                    final Map params = (Map) msg.obj;
                    alertBuilder1.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                            String retCode = String.valueOf(params.get("retCode"));
                            String ip = (String) PrefsUtil.get(context, "youzanIp", "https://open.payment.example/gw/payment/yim/yim.pay/1.0.0/notify");
                            if (ChannelType.TL.equals(ChannelConfig.getInstance().getChannelType(context))) {
                                payResult.setRetCode(retCode);
                                payResult.setRetMsg(IsoCodes.getDescription(retCode));
                                ResultNavigator.showResult(((Activity) context), payResult);
                            } else {
                                HttpClient.getInstance(context).post(ip, params);
                            }
                        }
                    });
                    alertBuilder1.setCancelable(false);
                    alertBuilder1.create().show();
                    break;
                case 0:
                    // A fresh tip layout is inflated for each message, while the dialog comes from
                    // the shared alertBuilder.
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.Layouts.trade_dialog_tips, null);
                    if (alertBuilder == null) {
                        alertBuilder = new AlertDialog.Builder(context);
                    }
                    final AlertDialog dialog = alertBuilder.create();
                    dialog.show();
                    // Size and content are applied after show, when the dialog's window exists;
                    // the window is sized 400 by 200 pixels.
                    WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                    windowParams.width = 400;
                    windowParams.height = 200;
                    dialog.getWindow().setAttributes(windowParams);
                    dialog.getWindow().setContentView(layout);
                    dialog.setCanceledOnTouchOutside(false);

                    // Each tip gets its own Timer, which dismisses the dialog after 2000 ms and
                    // then cancels itself so its thread ends.
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            t.cancel();
                            if (result == 1) {
                            }
                        }
                    }, 2000);
                    // The message text from msg.obj is set after the dialog is shown and the timer
                    // is scheduled; control then falls into the default branch, which does nothing
                    // more.
                    TextView view = (TextView) layout.findViewById(R.Ids.msg);
                    view.setText((String) msg.obj);
                default:
                    break;
            }
        }
    };

}
