/*
 * Runs one card sale on a payment terminal. onCreate logs into the device service, prepares the
 * pinpad and starts a PaymentController. The controller reports back through the PayCallback
 * methods as a card is read, a PIN is entered or the user cancels. Card data is kept in fields,
 * and PayThread then builds an ISO 8583 sale message, sends it, parses the response and uploads a
 * result map to the notify URL through TradeRecorder. All dialog work goes through the handler by
 * message code. A PaymentEvent from the EventBus carries the final outcome, and its success branch
 * reads the response that PayThread stored, so PayThread must have stored it first.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.CancelConfirm;
import com.britetra.huiyuanbao.pay.Bean.EventMessage;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;
import com.britetra.huiyuanbao.pay.Bean.PaymentEvent;
import com.britetra.huiyuanbao.pay.Bean.TradeRecorder;
import com.britetra.huiyuanbao.pay.Bean.TransactionRecord;
import com.britetra.huiyuanbao.pay.controller.PaymentController;
import com.britetra.huiyuanbao.pay.task.PinpadLoaderThread;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRequest;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PayCallback;
import com.britetra.huiyuanbao.pay.util.EmvUtils;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.PrefUtil;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MacException;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.pbocengine.util.TlvList;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements PayCallback so the PaymentController can report progress, card data, PIN results,
 * cancellation and final results back to this screen.
 */
public class TradeActivity extends BaseActivity implements PayCallback {
    /**
     * Last response code. PayThread and the back button write it, and the success event reads it
     * when filling payRet.
     */
    String retCode;
    /**
     * Built once on first use, then reused for every tip dialog that message 0 creates.
     */
    AlertDialog.Builder tipsBuilder = null;
    private Context context;
    /**
     * Amount in cents, taken from the request. For example, 1234 is shown as "12.34" and sent as
     * "000000001234".
     */
    private int tradeAmount;
    private Button retryButton;
    private Button printButton;
    private ImageView backButton;
    private LoadingDialog loadingDialog;
    /**
     * 显示交易金额
     */
    private TextView tradeAmountText;
    private FrameLayout contentLayout;
    private LinearLayout infoLayout;
    /**
     * Handler on the main looper, because it is created while the activity is built. PayThread and
     * the callbacks post here so that dialogs are only touched on the main thread. Codes: -1
     * dismisses loading, 0 shows a tip for two seconds, 2 shows loading with text, 3 dismisses
     * loading and shows a message, 4 prints the receipt, 5 asks whether to cancel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int arg = msg.arg1;
            switch (msg.what) {
                case -1:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;

                // 打印签购单
                case 4:
                    // Message 4 is sent only from the success event after transactionRecord is
                    // filled. loadingDialog is always set in onCreate before any message can
                    // arrive.
                    loadingDialog.dismiss();


                    ReceiptPrinter pp = new ReceiptPrinter();
                    // The third argument is 1 here, while the reprint in the EventMessage handler
                    // passes 2.
                    pp.print(transactionRecord, TradeActivity.this, 1);
                    break;
                // 显示提示信息
                case 0: {
                    RelativeLayout layout =
                            (RelativeLayout) LayoutInflater.from(context).inflate(
                                    AppResources.LayoutIds.dialog_tips, null);
                    if (tipsBuilder == null) {
                        tipsBuilder = new AlertDialog.Builder(context);
                    }
                    // Every create() makes a new dialog from the shared builder, so tips shown
                    // close together each get their own window.
                    final AlertDialog alert = tipsBuilder.create();
                    alert.show();
                    // 调整大小
                    WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
                    // Size in pixels, set after show() so the dialog window already exists. The
                    // custom layout then replaces the builder's default content.
                    lp.width = 400;
                    lp.height = 200;
                    alert.getWindow().setAttributes(lp);
                    alert.getWindow().setContentView(layout);
                    alert.setCanceledOnTouchOutside(false);

                    // 2秒后自动关闭
                    final Timer time = new Timer();
                    time.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            alert.dismiss();
                            time.cancel();
                            if (arg == 1) {
                            }
                        }
                    }, 2000);
                    // The text goes into the view that is already the dialog's content, so it
                    // appears in the dialog that is already shown.
                    TextView msgTv = (TextView) layout.findViewById(AppResources.ViewIds.msg);
                    msgTv.setText((String) msg.obj);
                    break;
                }

                case 1:
                    TradeActivity.this.resultLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    printButton.setVisibility(View.VISIBLE);
                    printButton.setEnabled(false);
                    break;
                case 2:
                    // 显示正在加载
                    try {
                        loadingDialog.setTipText((String) msg.obj);
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    // 关闭等待提示框

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Used when a plain message should replace the loading dialog. It tolerates
                    // the dialog being null.
                    PayUiUtil.showMessage(TradeActivity.this, (String) msg.obj);

                    break;


                // Posted only by onPinCancel, which stores cancelConfirm first. The user's answer
                // is written into that object, and the controller holds the same object.
                case 5:
                    Log.e("test-密码输入取消", "---------");
                    AlertDialog.Builder builder = new AlertDialog.Builder(TradeActivity.this.context);
                    builder.setMessage("是否取消交易");
                    builder.setTitle("提示");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing yes marks the cancel, shows a cancelling message and
                            // uploads code "-2". Choosing no only clears the flag.
                            cancelConfirm.setCancel(true);
                            handler.sendMessage(handler.obtainMessage(2, "交易取消中"));
                            notifyResult("-2");
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelConfirm.setCancel(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Two decimal places, for example 12.5 becomes "12.50". Used for the displayed amount and the
     * poundage.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * 金额的转化
     */
    private DecimalFormat amountFormat = new DecimalFormat("000000000000");
    /**
     * Result handed back by finishWithResult. onCreate sets the order number, and the PaymentEvent
     * handler fills in the rest.
     */
    private OnecommPayRet payRet = new OnecommPayRet();
    /**
     * 控制支付步骤
     */
    private PaymentController controller;
    /**
     * 是否撤销
     */
    private boolean cancelRequested = false;
    private boolean reversed = false;
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 终端号
     */
    private String termId;
    /**
     * Month and day (MMdd) of when the screen opened. It is passed into the sale message.
     */
    private String tradeDay;
    /**
     * 系统参考号
     */
    private String referenceNo;
    /**
     * Message Serial Number（受卡方系统跟踪号）
     */
    private String traceNo;
    /**
     * 响应中的收单机构标识码
     */
    private String acquirerCode;

    /**
     * 授权码
     */
    private String authCode;
    /**
     * 批次号
     */
    private String batchNo;

    private String messageHeader;

    /**
     * 消息类型
     */
    private String messageType;
    /**
     * 请求的类
     */
    private OnecommPayRequest payRequest;
    /**
     * 时间格式化
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MMdd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    private Iso8583Response response;
    private String serialNo = "";
    private int count = 0;
    /**
     * 卡类型
     */
    private GetCardType cardType;
    private Date tradeDate;

    private FrameLayout resultLayout;
    private String operatorNo;
    /**
     * Pinpad设备
     */
    private Pinpad pinpad = new Pinpad(1, "IPP");
    private boolean active = true;
    /**
     * 订单号
     */
    private String orderNum;
    /**
     * 加密后的二磁道
     */
    private String track2;
    /**
     * 三磁道 ，密文
     */
    private String track3;
    /**
     * 密码密文
     */
    private String pinBlock;

    private String cardNo;
    private String cardSn;

    private String expireDate;
    private String iccData;
    /**
     * 终端验证结果(TVR)
     */
    private String tvr;
    private String tsi;
    /**
     * 应用标识(AID)
     */
    private String aid;
    /**
     * 应用交易计数器
     */
    private String atc;
    /**
     * 应用密文
     */
    private String arqc;
    /**
     * 应用交互特征
     */
    private String aip;

    /**
     * 持卡人验证结果
     */
    private String cvmResult;

    /**
     * 不可预知数
     */
    private String unpredictableNumber;

    /**
     * 发卡行应用数据
     */
    private String issuerAppData;

    private CancelConfirm cancelConfirm;
    private boolean magCard = false;
    /**
     * Starts true and is cleared by onPinResult when no PIN block comes back. MessageBuilder then
     * builds the message without a PIN.
     */
    private boolean hasPin = true;
    private boolean idle = true;
    private boolean processing = false;
    private boolean cardDetected = false;
    private TextView orderNumText;
    private TextView mountText;
    private TextView showMoneyText;
    private TextView discountStyleText;
    private TextView discountMoneyText;
    /**
     * Receipt data. It is filled only on a "00" PaymentEvent, printed by message 4 and reprinted
     * from the EventMessage dialog.
     */
    final TransactionRecord transactionRecord = new TransactionRecord();
    String tradeName = "消费";
    private boolean finished = false;
    private String notifyUrl;
    /**
     * poundage and bankType come from response field 63, and cardIssuer from field 44. PayThread
     * parses them and the success event copies them into payRet only when they are non-empty.
     */
    String poundage;
    String bankType;
    String cardIssuer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.lib_a8_activity_trade);
        context = this;

        // 登录设备服务
        try {
            // Login failures are only printed, so setup continues even without the device service.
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
        // The notify URL comes from stored preferences, with a built-in default. Every upload in
        // this class goes to this address.
        String ip = (String) PrefUtil.get(context, "youzanIp", " http://notify-qa.example/gw/payment/yim/yim.pay/1.0.0/notify");
        notifyUrl = ip;
        // 2.注册事件回调
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // 3.获取配置信息
        HashMap paramMap = TerminalConfig.getMerchantConfig();
        // If either ID is empty, the sale is never started and "-8" is uploaded instead.
        merchantId = (String) paramMap.get("merId");
        termId = (String) paramMap.get("termId");
        // 获取传递过来的参数
        Intent intent = getIntent();
        payRequest = intent
                .getParcelableExtra("request");
        orderNum = intent.getStringExtra("orderNum");
        payRet.setOrderNum(orderNum);
        Log.e("test-订单号", orderNum);
        // 4.初始化界面显示控制类
        controller = new PaymentController(context, this);
        controller.setCardTypes(7);
        tradeAmount = payRequest.getAmount();
        // 消费
        messageType = "0200";
        messageHeader = "6000000000600000000000";
        tradeDay = dayFormat.format(new Date());

        operatorNo = TerminalConfig.getOperatorConfig().get("number");

        // Views must be found before the texts below are set, or those calls would fail on null.
        initViews();
        // Captured once, so a retried message would still carry the same time.
        tradeDate = new Date();
        double amountYuan = tradeAmount / 100.0;
        tradeAmountText.setText(moneyFormat.format(tradeAmount
                / 100.0));
        mountText.setText(payRequest.getMount());
        orderNumText.setText(orderNum);
        showMoneyText.setText("¥"+payRequest.getShowMoney());
        discountStyleText.setText(payRequest.getDiscountStyle());
        discountMoneyText.setText("¥"+payRequest.getDiscountMoney());
        // 弹出界面
        loadingDialog = new LoadingDialog(TradeActivity.this, 0);

        loadingDialog.setCancelable(false);
        // 撤销按钮事件
        backButton.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     if (!idle) {
                                         TradeActivity.this.cancelRequested = true;
                                         if (TradeActivity.this.processing || !cardDetected) {
                                         }
                                     }
                                     /* 撤销交易 */
                                     retCode = "-2";
                                     handler.sendMessage(handler.obtainMessage(2, ErrorMessages.getMessage(retCode)));
                                     controller.stop();
                                     notifyResult(retCode);
                                 }
                             }
        );
        if (!PayUtils.isEmpty(merchantId)
                && !PayUtils.isEmpty(termId)) {

            // 打开IPP密码键盘
            if (!pinpad.b()) {
                Log.e("test-打开Pinpad失败", Pinpad.d(pinpad.f()));
            }
            if (!pinpad.a(new com.landicorp.pinpad.f())) {
                boolean modeSwitched = pinpad.e();
                Log.e("test-切换工作模式", modeSwitched + "");
                if (!modeSwitched) {
                    Log.e("test-切换工作模式失败", "---");
                }
            }
            // Starts card reading for the amount in cents. Progress and card data come back
            // through the PayCallback methods below.
            controller.start(tradeAmount);
        } else {
            notifyResult("-8");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (controller != null) {
            controller.stop();
        }

        // 卸载本地服务
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        com.landicorp.android.eptapi.DeviceService.logout();
    }

    @Subscribe
    public void onEventMainThread(PaymentEvent event) {

        if (event.isSuccess()) {
            // 保存交易成功的数据
            payRet.setSuccess(true);
            if ("00".equals(event.getCode())) {
                Log.e("test-收到支付后台返回", event.getMessage());
                payRet.setOrderNum(orderNum);
                payRet.setTermSerNo((String) response.getFields().get(11));
                // Field 4 holds the amount in cents as digits. For example, "000000001234" becomes
                // 12.34.
                double amountYuan = Double.parseDouble((String) response.getFields().get(4)) / 100.0;
                payRet.setAmount(amountYuan);
                payRet.setCardNo(cardNo);
                if (!PayUtils.isEmpty(cardIssuer)) {
                    payRet.setCardIssuer(cardIssuer);
                }
                if (!PayUtils.isEmpty(bankType)) {
                    payRet.setBankType(bankType);
                }
                // Trade time is field 13 (MMdd), then a space, then field 12 (HHmmss).
                payRet.setTradeTime((String) response.getFields().get(13) + " " + (String) response.getFields().get(12));
                payRet.setRetCode(retCode);
                if (!PayUtils.isEmpty(poundage)) {
                    payRet.setPoundage(poundage);
                }
                payRet.setRetMsg(ErrorMessages.getMessage(retCode));
                payRet.setTermNo((String) response.getFields().get(41));
                payRet.setAdditionalData((String) response.getFields().get(44));

                transactionRecord.setBatchNo(batchNo);//批次号
                transactionRecord.setCardNo(PayUtils.maskCardNo(cardNo));//卡号
                transactionRecord.setExpireDate(expireDate);//卡有效期
                transactionRecord.setMerchantId(merchantId);//商户号
                transactionRecord.setCounterNo("");
                transactionRecord.setAmount("" + amountYuan);//消费金额
                // The reference number is passed through PayUtils.hexToBytes before becoming the
                // printed text, as field 38 is below.
                transactionRecord.setReferenceNo(new String(PayUtils.hexToBytes(referenceNo.getBytes())));//系统参考号
                transactionRecord.setOperatorNo(operatorNo);
                transactionRecord.setTerminalId(termId);//终端号
                transactionRecord.setTransType("消费(SALE)");
                transactionRecord.setTraceNo(traceNo);//流水号（交易流水号）
                // Fields 12 and 13 carry no year, so the device's current year is put in front.
                // Time "143005" becomes "14:30:05", giving year/MM/dd HH:mm:ss.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                String timeStr = (String) response.getFields().get(12);
                String dateStr = (String) response.getFields().get(13);
                String date = year + "/" + dateStr.substring(0, 2) + "/" + dateStr.substring(2, 4) + " " + String.format("%s:%s:%s",
                        timeStr.substring(0, 2), timeStr.substring(2, 4), timeStr.substring(4, 6));
                transactionRecord.setTransTime(date);//时间
                // Field 38 is optional, and when it is absent the receipt's auth code is null.
                if (response.getFields().containsKey(38)) {
                    authCode = new String(PayUtils.hexToBytes(((String) response.getFields().get(38)).getBytes()));
                    transactionRecord.setAuthCode(authCode);//授权码
                } else {
                    transactionRecord.setAuthCode(null);
                }
                transactionRecord.setIssuerBank("");
                transactionRecord.setAcquirerBank("");
                transactionRecord.setCardType(cardType);

                transactionRecord.setArqc(arqc);
                transactionRecord.setAid(aid);
                transactionRecord.setTvr(tvr);
                transactionRecord.setTsi(tsi);
                transactionRecord.setAtc(atc);
                transactionRecord.setCardSn(cardSn);
                // Printing goes through message 4 so it runs on the main thread and closes the
                // loading dialog first.
                handler.sendEmptyMessage(4);

            } else {
                Log.e("test-收到支付后台返回", event.getMessage());
                payRet.setRetCode(event.getCode());
                payRet.setRetMsg(ErrorMessages.getMessage(event.getCode()));
                handler.sendEmptyMessage(-1);
                PayUiUtil.finishWithResult(TradeActivity.this, payRet);
            }
        } else {
            // 保存交易失败数据
            payRet.setSuccess(false);
            payRet.setRetCode(event.getCode());
            payRet.setRetMsg(ErrorMessages.getMessage(event.getCode()));
            handler.sendEmptyMessage(-1);
            PayUiUtil.finishWithResult(TradeActivity.this, payRet);
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage.getType() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("提示");
            builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReceiptPrinter pp = new ReceiptPrinter();
                    pp.print(transactionRecord, TradeActivity.this, 2);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        } else {
            PayUiUtil.finishWithResult(TradeActivity.this, payRet);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing back keeps the user from leaving without going through the back button, which
        // uploads a cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the views found here are set in this class. onCreate fills them right after this call.
     */
    public void initViews() {

        backButton = (ImageView) findViewById(AppResources.ViewIds.goback);
        /**
         * 这个控件显示的金额
         */
        tradeAmountText = (TextView) findViewById(AppResources.ViewIds.trade_amount);

        orderNumText = (TextView) findViewById(AppResources.ViewIds.orderNumText);
        mountText = (TextView) findViewById(AppResources.ViewIds.mount);
        showMoneyText = (TextView) findViewById(AppResources.ViewIds.showMoney);
        discountStyleText = (TextView) findViewById(AppResources.ViewIds.discountStyle);
        discountMoneyText = (TextView) findViewById(AppResources.ViewIds.discountMoney);

    }

    /**
     * Goes through message 2 so it can be called from any thread.
     */
    @Override
    public void onShowProgress(String msg) {

        handler.sendMessage(handler.obtainMessage(2, msg));
    }


    /**
     * 关闭等待提示框
     */
    @Override
    public void onDismissProgress() {
        handler.sendEmptyMessage(-1);
    }

    /**
     * 将交易信息加密<br/>
     * Description:
     */
    @Override
    public void onCardRead(Card card, Bundle result, GetCardType type) {
        // 根据用户动作类型，进行交易信息提交
        cardType = type;
        switch (card) {

            case SwipeCard: {
                magCard = true;
                cardNo = result.getString("PAN");// 获取卡号
                String track3Data = result.getString("TRACK3");
                String track2Data = result.getString("TRACK2");//二磁道

                /*** 将三磁道加密 ****/
                if (track3Data.length() != 0) {
                    // The last one or two characters are kept as they are, and the 16 characters
                    // before them are passed to pinpad.b. With length 37 (odd) the tail is 1 and
                    // the slice is 20 to 36. With length 38 the tail is 2 and the slice is again
                    // 20 to 36. The input must be at least 17 or 18 characters long.
                    int tailLength = track3Data.length() % 2 == 0 ? 2 : 1;
                    String dataSource = track3Data.substring(track3Data.length() - (tailLength + 16), track3Data.length() - tailLength);
                    // "=" is not a hex digit, so it is replaced with "D" before the hex text is
                    // turned into bytes.
                    String res = PayUtils.bytesToHex(pinpad.b(256, 3, com.landicorp.android.eptapi.utils.BytesUtil.hexString2Bytes(dataSource.replace("=", "D"))));// 加密

                    // Rebuilds the track from the untouched head, the returned hex and the
                    // untouched tail, so the overall layout stays the same.
                    track3 = track3Data.substring(0, track3Data.length() - (tailLength + 16)) + res + track3Data.substring(track3Data.length() - tailLength, track3Data.length());
                }

                /*** 将二磁道加密 ****/
                int tailLength = track2Data.length() % 2 == 0 ? 2 : 1;
                String dataSource = track2Data.substring(track2Data.length() - (tailLength + 16), track2Data.length() - tailLength);
                String res = com.landicorp.android.eptapi.utils.BytesUtil.bytes2HexString(pinpad.b(256, 3, com.landicorp.android.eptapi.utils.BytesUtil.hexString2Bytes(dataSource.replace("=", "D"))));// 加密
                track2 = track2Data.substring(0, track2Data.length() - (tailLength + 16)) + res + track2Data.substring(track2Data.length() - tailLength, track2Data.length());// 二磁道加密

                /** 磁条卡交易 **/
                PayThread t = new PayThread();
                t.start();
                break;
            }

            case ICCard: {
                // 保存取得的IC卡“ 卡号 有效期 卡序列号 ”
                cardNo = result.getString("PAN");
                expireDate = result.getString("EXPIRED_DATE");
                cardSn = result.getString("CARD_SN");
                // 组上送数据域用的IC卡的行为TLV数据列表
                String tlv = result.getString("ARQC_TLV");
                // Parses the TLV list returned with the card data. The tags looked up below are
                // EMV tags, and find(...).toString() gives each element's string form.
                TlvList iccList = TlvList.parse(tlv);
                // 终端验证结果
                tvr = iccList.find("95").toString();
                // No TSI is taken from the IC data, so it stays empty for the receipt.
                tsi = "";

                aid = result.getString("aid");
                // 应用交易计数器
                atc = iccList.find("9F36").toString();
                // 应用密文
                arqc = iccList.find("9F26").toString().substring(4);
                aip = iccList.find("82").toString();
                // 持卡人验证结果
                cvmResult = iccList.find("9F34").toString();
                // 不可预知数
                unpredictableNumber = iccList.find("9F37").toString();
                // 发卡行应用数据
                issuerAppData = iccList.find("9F10").toString();


                // The full list, not only the values picked above, becomes the ICC data sent with
                // the message.
                iccData = EmvUtils.buildIccData(iccList);
                // 置为ICC刷卡标志位
                magCard = false;
                // IC卡交易接收
                new PayThread().start();
                break;
            }
        }
    }

    @Override
    public void onPinCancel(CancelConfirm confirm) {
        this.cancelConfirm = confirm;
        handler.sendMessage(handler.obtainMessage(5));
    }

    @Override
    public void onPayResult(OnecommPayRet ret) {
        Message message = new Message();
        message.what = 2;
        message.obj = ret.getRetMsg();
        handler.sendMessage(message);
        notifyResult(ret.getRetCode());
    }

    @Override
    public void onShowTips(String tips) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = 1;
        message.obj = tips;
        handler.sendMessage(message);
    }

    /**
     * 保存密码密文，没有密码时标记为无密码
     */
    @Override
    public void onPinResult(String pinBlock, String track2Data) {
        if (pinBlock != null) {
            this.pinBlock = pinBlock;
        } else {
            hasPin = false;
        }
        track2 = track2Data;
    }

    /**
     * 上送交易结果
     */
    public void notifyResult(String code) {

        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("retCode", code);//响应码
        result.put("retMsg", ErrorMessages.getMessage(code));
        result.put("transactionId", orderNum);
        result.put("termNo", termId);
        result.put("merchantId", merchantId);
        result.put("tradeMoney", amountFormat.format(tradeAmount));

        // 保存即将返回的数据
        TradeRecorder tr = TradeRecorder.getInstance(context);
        tr.upload(notifyUrl, result);
    }

    /**
     * 交易请求子线程：组装8583报文，发送并处理响应
     */
    class PayThread extends Thread {
        @Override
        public void run() {
            super.run();

            // 向Server发送请求，并且从server接受返回的资讯
            try {

                handler.sendMessage(handler.obtainMessage(2, "交易进行中，请稍候..."));

                // 待发送的数据，8583报文信息

                String amount = amountFormat.format(tradeAmount);
                // All card and PIN fields must be filled by onCardRead and onPinResult before this
                // point, because they are read once here.
                byte[] request = MessageBuilder.buildSale(pinpad, cardNo, amount, messageType, messageHeader, merchantId, termId, tradeDay, track2, track3, pinBlock,
                        expireDate, cardSn, iccData, magCard, hasPin, tradeDate, orderNum);
                // 发送消费请求
                response = Iso8583Client.getInstance(context).send(request);

                retCode = response.getRetCode();
                Log.e("pay_retCode", retCode);

                // 交易成功
                if ("00".equals(retCode)) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    PayUtils.saveResponse(response, getApplicationContext());
                    // 获取系统参考号
                    referenceNo = (String) response.getFields().get(37);
                    // Message Serial Number（受卡方系统跟踪号）
                    traceNo = (String) response.getFields().get(11);
                    // 响应中的收单机构标识码

                    acquirerCode = (String) response.getFields().get(32);
                    // 批次号
                    String fld60 = (String) response.getFields().get(60);
                    // The batch number is characters 2 to 7 of field 60. For example,
                    // "22000123000" gives "000123".
                    batchNo = fld60.substring(2, 8);
                    String fld63 = (String) response.getFields().get(63);
                    // 63不为空
                    if (!PayUtils.isEmpty(fld63)) {
                        // The first four characters are a hex length. For example, "000D" is 13. A
                        // length of 12 or more means characters 4 to 27 hold the poundage. A
                        // length above 12 adds a one-byte bank type at characters 28 to 29. A
                        // length below 12 means only a bank type at characters 4 to 5.
                        Integer fldLen = Integer.parseInt(fld63.substring(0, 4), 16);
                        // fld63足够长，有手续费
                        if (fldLen >= 12) {
                            // 手续费
                            String poundageHex = fld63.substring(4, 28);
                            // Decoded through hexToBytes, parsed as a decimal and formatted to two
                            // places. The map keeps the raw hex under its key.
                            poundage = moneyFormat.format(Double.parseDouble(new String(PayUtils.hexToBytes(poundageHex.getBytes()))));
                            result.put("platfromPoundage", poundageHex);
                            // 有发卡行
                            if (fldLen > 12) {
                                // 发卡行
                                bankType = fld63.substring(28, 30);
                                // 发卡行
                                bankType = new String(PayUtils.hexToBytes(bankType.getBytes()));
                                result.put("bankType", bankType);
                            }
                        }
                        // 没有手续费,有发卡行
                        else {
                            // 发卡行
                            bankType = fld63.substring(4, 6);
                            bankType = new String(PayUtils.hexToBytes(bankType.getBytes()));
                            result.put("bankType", bankType);
                        }
                    }

                    if (!PayUtils.isEmpty((String) response.getFields().get(44))) {
                        cardIssuer = (String) response.getFields().get(44);
                        result.put("cardIssuer", response.getFields().get(44));
                    }


                    // The upload uses dashes (year-MM-dd HH:mm:ss), while the receipt uses
                    // slashes.
                    int year = Calendar.getInstance().get(Calendar.YEAR);

                    String timeStr = (String) response.getFields().get(12);
                    String dateStr = (String) response.getFields().get(13);

                    String date = year + "-" + dateStr.substring(0, 2) + "-" + dateStr.substring(2, 4) + " " + String.format("%s:%s:%s",
                            timeStr.substring(0, 2), timeStr.substring(2, 4), timeStr.substring(4, 6));
                    result.put("payTime", date);
                    result.put("retCode", retCode);//响应码
                    result.put("retMsg", ErrorMessages.getMessage(retCode));//响应信息
                    result.put("transactionId", orderNum);//订单号
                    result.put("termSerNo", traceNo);//终端流水号
                    result.put("tradeMoney", response.getFields().get(4));//价钱
                    result.put("bankNo", PayUtils.maskCardNo(cardNo));//卡号
                    result.put("termNo", termId);//终端号
                    result.put("merchantId", merchantId);//商户号

                    // 保存即将返回的数据
                    TradeRecorder tr = TradeRecorder.getInstance(context);
                    // Only the success path uploads this full map. Success on screen and finishing
                    // the activity are left to the PaymentEvent handler.
                    tr.upload(notifyUrl, result);
                }
                // 需要加载密钥
                else if ("K3".equals(retCode) || "A0".equals(retCode)) {
                    // 使用线程加载密钥
                    new PinpadLoaderThread(pinpad, context).start();
                    notifyResult(retCode);
                } else {
                    // 返回错误信息
                    notifyResult(retCode);
                }

            } catch (ConnectException e) {
                // Each exception maps to its own code: connection -11, MAC -17, timeout -15,
                // anything else -12. The generic catch must stay last.
                e.printStackTrace();
                notifyResult("-11");
            } catch (MacException e) {
                e.printStackTrace();
                Log.e("终端mac验证错误", "22");
                notifyResult("-17");
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("交易超时", "22");
                notifyResult("-15");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("位置2", "22" + e.getMessage());
                notifyResult("-12");
            }
        }
    }
}
